package com.garberex.appcompat.progressbar;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * Stand-in for the maker's UI kit: its round progress bar, a platform ProgressBar showing a determinate value.
 */
public class COUICircleProgressBar extends ProgressBar {
    public COUICircleProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setIndeterminate(false);
    }
}
