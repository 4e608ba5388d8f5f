package com.oplus.solleto.ui;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import app.share.SolleToLog;

/**
 * Has no UI. It grants access to the clip URIs of the launching intent, then finishes at once.
 */
public class GrantUriActivity extends Activity {
    private static final String TAG = "GrantUriActivity";

    public final void grantClipUris(Intent intent) {
        SolleToLog.i(TAG, "grantPermission intent =" + intent);
        if (intent == null) {
            return;
        }
        ClipData clipData = intent.getClipData();
        if (clipData == null) {
            return;
        }
        // Grant this package read access to every content URI in the clip data
        try {
            // Any exception ends the loop, so URIs after a failing item are not granted.
            // Non-content schemes are skipped.
            for (int i = 0; i < clipData.getItemCount(); i++) {
                ClipData.Item item = clipData.getItemAt(i);
                Uri uri = item.getUri();
                if (uri != null) {
                    String uriScheme = uri.getScheme();
                    if (uriScheme != null && uriScheme.equals("content")) {
                        grantUriPermission(getPackageName(), uri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    }
                }
            }
        } catch (Exception e) {
            SolleToLog.e(TAG, e.toString());
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SolleToLog.i(TAG, "on create");
        grantClipUris(getIntent());
        finish();
    }
}
