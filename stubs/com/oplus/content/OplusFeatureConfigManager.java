package com.oplus.content;

import android.app.ActivityThread;
import android.app.Application;

/**
 * Stand-in for the phone maker's feature list: a feature is there when the package manager lists
 * it as a system feature. A plain phone lists none of the maker's names (fold, tablet, ...).
 */
public class OplusFeatureConfigManager {
    private static final OplusFeatureConfigManager INSTANCE = new OplusFeatureConfigManager();

    public static OplusFeatureConfigManager getInstance() {
        return INSTANCE;
    }

    public boolean hasFeature(String name) {
        Application app = ActivityThread.currentApplication();
        return app != null && app.getPackageManager().hasSystemFeature(name);
    }
}
