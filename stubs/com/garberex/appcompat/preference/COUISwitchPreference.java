package com.garberex.appcompat.preference;

import android.content.Context;
import android.util.AttributeSet;

import androidx.preference.SwitchPreferenceCompat;

/**
 * Stand-in for the maker's UI kit: its switch row, an androidx SwitchPreferenceCompat.
 */
public class COUISwitchPreference extends SwitchPreferenceCompat {
    public COUISwitchPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
