package com.garberex.appcompat.preference;

import android.content.Context;
import android.util.AttributeSet;

import androidx.preference.Preference;

/**
 * Stand-in for the maker's UI kit: its plain preference row, an androidx Preference.
 */
public class COUIPreference extends Preference {
    public COUIPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
