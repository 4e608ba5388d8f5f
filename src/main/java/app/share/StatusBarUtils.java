package app.share;

import android.annotation.SuppressLint;
import android.content.Context;

import kotlin.jvm.internal.Intrinsics;

import java.lang.reflect.Method;

public final class StatusBarUtils {
    public static final StatusBarUtils INSTANCE = new StatusBarUtils();

    // Collapses the notification shade through the hidden StatusBarManager API
    @SuppressLint("PrivateApi")
    public static final void collapseStatusBar(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        // A missing class or method, or a refused call, lands in the catch and is only logged, so
        // callers get no signal that the shade stayed open.
        try {
            @SuppressLint("WrongConstant") Object systemService = context.getSystemService("statusbar");
            Class<?> statusbarManager = Class.forName("android.app.StatusBarManager");
            Method method = statusbarManager.getMethod("collapsePanels");
            method.invoke(systemService);
        } catch (Exception e) {
            SolleToLog.logError("StatusBarUtils", "collapseStatusBar Exception: " + e);
        }
    }
}
