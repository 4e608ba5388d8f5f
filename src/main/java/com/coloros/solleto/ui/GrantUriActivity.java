package com.coloros.solleto.ui;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import util.AppLog;

/**
 * Trampoline activity with no UI: it grants this app read access to the clip URIs of the launching
 * intent, then finishes at once.
 */
public class GrantUriActivity extends Activity {
    public final void grantClipUriPermissions(Intent intent) {
        AppLog.debug("GrantUriActivity","grantPermission intent =" + intent);
        if (intent != null) {
            ClipData clipData = intent.getClipData();
            if (clipData != null) {
                try {
                    // Only content: URIs get the grant. If any item throws, the rest of the items
                    // are skipped and the exception is logged.
                    for (int i = 0; i < clipData.getItemCount(); i++) {
                        Uri uri = clipData.getItemAt(i).getUri();
                        if (uri != null) {
                            String scheme = uri.getScheme();
                            if (scheme != null && scheme.equals("content")) {
                                // 1 is the read grant flag
                                grantUriPermission(getPackageName(),uri, 1);
                            }
                        }
                    }
                } catch (Exception e) {
                    AppLog.e("GrantUriActivity", e.toString());
                }
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppLog.debug("GrantUriActivity","on create");
        grantClipUriPermissions(getIntent());
        // Finishes even when the intent or clip is null.
        finish();
    }
}
