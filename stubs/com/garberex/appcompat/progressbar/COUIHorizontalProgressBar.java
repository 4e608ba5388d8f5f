package com.garberex.appcompat.progressbar;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * Stand-in for the maker's UI kit: its horizontal progress bar, a platform ProgressBar in the horizontal style.
 */
public class COUIHorizontalProgressBar extends ProgressBar {
    public COUIHorizontalProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs, android.R.attr.progressBarStyleHorizontal);
    }
}
