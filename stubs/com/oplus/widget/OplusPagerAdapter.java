package com.oplus.widget;

import androidx.viewpager.widget.PagerAdapter;

/**
 * Stand-in for the phone maker's pager adapter: an androidx PagerAdapter.
 */
public abstract class OplusPagerAdapter extends PagerAdapter {
}
