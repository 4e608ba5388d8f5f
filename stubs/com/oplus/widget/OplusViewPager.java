package com.oplus.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

/**
 * Stand-in for the phone maker's view pager: an androidx ViewPager.
 */
public class OplusViewPager extends ViewPager {
    public OplusViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
