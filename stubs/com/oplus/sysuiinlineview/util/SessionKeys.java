// Stand-in for the SystemUI inline-view library's check helper (not served): a failed condition
// throws with the given message, as the plug-in's permission check expects.
package com.oplus.sysuiinlineview.util;

public final class SessionKeys {
    private SessionKeys() {
    }

    public static void checkCondition(boolean condition, String message) {
        if (!condition) {
            throw new IllegalStateException(message);
        }
    }
}
