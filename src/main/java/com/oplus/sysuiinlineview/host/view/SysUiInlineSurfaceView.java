package com.oplus.sysuiinlineview.host.view;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceControlViewHost;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import kotlin.jvm.internal.DefaultConstructorMarker;

/**
 * Keeps the last SurfacePackage it was given so configuration changes can be forwarded to it. The
 * package is dropped on detach.
 */
public class SysUiInlineSurfaceView extends SurfaceView implements SurfaceHolder.Callback {
    public final String simpleName;
    public SurfaceControlViewHost.SurfacePackage surfacePackage;

    // Bits of mask mark which of the following arguments take their default value
    public /* synthetic */ SysUiInlineSurfaceView(Context context, AttributeSet attributeSet, int defStyleAttr, int defStyleRes, int mask, DefaultConstructorMarker defaultConstructorMarker) {
        this(context, (mask & 2) != 0 ? null : attributeSet, (mask & 4) != 0 ? 0 : defStyleAttr, (mask & 8) != 0 ? 0 : defStyleRes);
    }

    public final SurfaceControlViewHost.SurfacePackage getSurfacePackage() {
        return this.surfacePackage;
    }

    public final void setSurfacePackage(SurfaceControlViewHost.SurfacePackage surfacePackage) {
        this.surfacePackage = surfacePackage;
    }

    @Override // android.view.SurfaceHolder.Callback
    public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
        Log.d(this.simpleName, "surfaceChanged: format=" + format + ", width=" + width + ", height=" + height);
    }

    @Override // android.view.SurfaceHolder.Callback
    public void surfaceCreated(SurfaceHolder surfaceHolder) {
        Log.d(this.simpleName, "surfaceCreated: ");
    }

    @Override // android.view.SurfaceHolder.Callback
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
        Log.d(this.simpleName, "surfaceDestroyed: ");
    }

    public final String getTAG() {
        return this.simpleName;
    }

    /**
     * The change is forwarded only when a configuration exists, the view is attached and a package
     * is held. Any failure is logged, so onConfigurationChanged always returns normally.
     */
    public final void notifyConfigurationChanged(Configuration configuration) {
        if (configuration == null) {
            Log.e(this.simpleName, "notifySurfacePackageConfigurationChanged: newConfig is null");
            return;
        }
        if (!isAttachedToWindow()) {
            Log.d(this.simpleName, "notifySurfacePackageConfigurationChanged: has not attached to window");
            return;
        }
        SurfaceControlViewHost.SurfacePackage surfacePackage = this.surfacePackage;
        if (surfacePackage == null) {
            return;
        }
        try {
            surfacePackage.notifyConfigurationChanged(configuration);
        } catch (Throwable th) {
            Log.e(getTAG(), "notifySurfacePackageConfigurationChanged failed!", th);
        }
    }

    public SysUiInlineSurfaceView(Context context, AttributeSet attributeSet) {
        // Mask 12 sets bits 4 and 8, so both style arguments become 0 and attributeSet is passed
        // through unchanged.
        this(context, attributeSet, 0, 0, 12, null);
    }

    public SysUiInlineSurfaceView(Context context, AttributeSet attributeSet, int defStyleAttr, int defStyleRes) {
        super(context, attributeSet, defStyleAttr, defStyleRes);
        this.simpleName = getClass().getSimpleName();
    }

    @Override // android.view.SurfaceView
    public void setChildSurfacePackage(SurfaceControlViewHost.SurfacePackage surfacePackage) {
        // SurfaceView embeds the package first. The field is then updated for later configuration
        // forwarding.
        super.setChildSurfacePackage(surfacePackage);
        Log.d(this.simpleName, "setChildSurfacePackage: " + surfacePackage);
        this.surfacePackage = surfacePackage;
    }

    @Override // android.view.SurfaceView, android.view.View
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        Log.d(this.simpleName, "onAttachedToWindow: ");
        // Added on attach and removed on detach, so the holder holds this callback only while the
        // view is attached.
        getHolder().addCallback(this);
    }

    @Override // android.view.SurfaceView, android.view.View
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        Log.d(this.simpleName, "onDetachedFromWindow: ");
        getHolder().removeCallback(this);
        // Cleared so that a later configuration change cannot reach a package from an earlier
        // attachment.
        this.surfacePackage = null;
    }

    @Override // android.view.View
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        Log.d(this.simpleName, "onConfigurationChanged: ");
        notifyConfigurationChanged(configuration);
    }
}
