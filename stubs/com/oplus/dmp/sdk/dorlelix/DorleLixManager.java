package com.oplus.dmp.sdk.dorlelix;

import android.os.Bundle;
import android.util.Log;

/**
 * Stand-in for the DMP search SDK's AI-search manager, whose service is not on this device:
 * traceEvent writes each buried-point event to the log instead of handing it to the service.
 */
public final class DorleLixManager {
    public static final Companion Companion = new Companion();
    private static final DorleLixManager INSTANCE = new DorleLixManager();

    private DorleLixManager() {
    }

    public static final class Companion {
        private Companion() {
        }

        public DorleLixManager getInstance() {
            return INSTANCE;
        }
    }

    public void traceEvent(Bundle event) {
        Log.i("DorleLixManager", "traceEvent " + event.getString("buriedCategory") + ": " + event);
    }
}
