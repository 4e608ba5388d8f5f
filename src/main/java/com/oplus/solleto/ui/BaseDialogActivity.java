package com.oplus.solleto.ui;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.oplus.solleto.StyleResources;

import stack.ActivityStack;

public abstract class BaseDialogActivity extends AppCompatActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Every dialog activity joins ActivityStack and gets DarkForceStyle after super.onCreate.
        super.onCreate(savedInstanceState);
        ActivityStack.getInstance().addActivity(this);
        setTheme(StyleResources.DarkForceStyle);
    }
}
