package com.garberex.appcompat.preference;

import android.content.Context;
import android.util.AttributeSet;

import androidx.preference.CheckBoxPreference;

/**
 * Stand-in for the maker's UI kit: its checkmark row, a two-state androidx CheckBoxPreference.
 * setAssignment sets the assignment text shown under the title (null takes it away).
 */
public class COUIMarkPreference extends CheckBoxPreference {
    public COUIMarkPreference(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public void setAssignment(CharSequence assignment) {
        setSummary(assignment);
    }
}
