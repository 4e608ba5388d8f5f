package com.oplus.solleto.ui;

import android.os.Bundle;

import app.share.SolleToLog;

public final class IOSShareActivity extends ShareActivity {
    public static final ShareCompanion ShareCompanion = new ShareCompanion();

    @Override
    public void onCreate(Bundle bundle) {
        // Set before the parent's onCreate so that creation already runs in iOS mode.
        setIosMode(true);
        super.onCreate(bundle);
        SolleToLog.logDebug("IOSShareActivity_iPhone", "onCreate");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cleared only after the parent has finished its own teardown.
        setIosMode(false);
    }

    public static final class ShareCompanion {
        public ShareCompanion() {
        }
    }
}
