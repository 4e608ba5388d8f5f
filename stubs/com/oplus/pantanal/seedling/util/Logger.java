// Stand-in for the card service SDK (com.oplus.pantanal.seedling, another program): its log.
package com.oplus.pantanal.seedling.util;

import android.util.Log;

public final class Logger {
    public static final Logger INSTANCE = new Logger();

    private Logger() {
    }

    public void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
