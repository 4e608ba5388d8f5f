package com.oplus.solleto.ui;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Adds nothing to AppCompatActivity. onCreate only runs the default setup.
 */
public final class ShareShortcutActivity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
