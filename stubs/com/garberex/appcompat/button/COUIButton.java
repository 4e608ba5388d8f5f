package com.garberex.appcompat.button;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

/**
 * Stand-in for the maker's UI kit: its button, an appcompat Button.
 */
public class COUIButton extends AppCompatButton {
    public COUIButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
