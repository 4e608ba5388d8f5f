package com.oplus.sysuiinlineview.host.view;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.IBinder;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.SurfaceControlViewHost;
import android.view.View;
import android.widget.ViewAnimator;

import androidx.core.view.ViewCompat;

import com.oplus.sysuiinlineview.ISysUiInlineCallback;

import com.oplus.sysuiinlineview.controller.Controller;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Shows one child at a time, either the preview view or the surface view. Callbacks from the
 * inline view service arrive on inlineViewCallback, and a binder death falls back to
 * refreshInlineView.
 */
public class SysUiInlineHostView extends ViewAnimator implements IBinder.DeathRecipient {
    public final AtomicReference controllerRef;
    public final View.OnLayoutChangeListener layoutChangeListener;
    /**
     * Binder calls arrive on a binder thread. Each one is posted to this view's queue so that the
     * view methods run on the UI thread.
     */
    public final ISysUiInlineCallback.Stub inlineViewCallback = new ISysUiInlineCallback.Stub() {
        @Override // com.oplus.sysuiinlineview.ISysUiInlineCallback
        public void onInlineViewCreate(SurfaceControlViewHost.SurfacePackage surfacePackage) {
            SysUiInlineHostView sysUiInlineHostView = SysUiInlineHostView.this;
            sysUiInlineHostView.post(() -> {
                sysUiInlineHostView.onInlineViewCreate(surfacePackage);
            });
        }

        @Override // com.oplus.sysuiinlineview.ISysUiInlineCallback
        public void onInlineViewRequest(Bundle bundle) {
            SysUiInlineHostView sysUiInlineHostView = SysUiInlineHostView.this;
            sysUiInlineHostView.post(() -> {
                sysUiInlineHostView.onInlineViewRequest(bundle);
            });
        }

        @Override // com.oplus.sysuiinlineview.ISysUiInlineCallback
        public void onInlineViewKeyEvent(int keyCode, KeyEvent keyEvent) {
            SysUiInlineHostView sysUiInlineHostView = SysUiInlineHostView.this;
            sysUiInlineHostView.post(() -> {
                sysUiInlineHostView.onInlineViewKeyEvent(keyCode, keyEvent);
            });
        }
    };
    public final String previewLabel;
    public final AtomicReference previewViewRef;
    public final String simpleName;
    public final String surfaceLabel;
    public final AtomicReference surfaceViewRef;
    public final AtomicBoolean windowVisible;

    public static final void runInlineViewRefresh(SysUiInlineHostView sysUiInlineHostView) {
        sysUiInlineHostView.refreshInlineView();
    }

    /**
     * left..bottom are the new bounds, and oldLeft..oldBottom the old ones. Equal bounds are
     * skipped, so 0,0,1080,400 followed by 0,0,1080,400 does nothing, while a bottom change to 600
     * calls onHostViewLayout.
     */
    public static final void handleLayoutChange(SysUiInlineHostView sysUiInlineHostView, View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        if (left == oldLeft && top == oldTop && right == oldRight && bottom == oldBottom) {
            return;
        }
        sysUiInlineHostView.onHostViewLayout();
    }

    /**
     * Both refs start null and windowVisible starts false. It becomes true only when
     * onWindowVisibilityChanged reports VISIBLE.
     */
    public SysUiInlineHostView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.simpleName = getClass().getSimpleName();
        this.surfaceViewRef = new AtomicReference(null);
        this.previewViewRef = new AtomicReference(null);
        this.previewLabel = context.getString(com.oplus.sysuiinlineview.InlineViewResources.sys_inline_view_preview);
        this.surfaceLabel = context.getString(com.oplus.sysuiinlineview.InlineViewResources.sys_inline_view_surface);
        this.controllerRef = new AtomicReference(null);
        this.windowVisible = new AtomicBoolean(false);
        // Kept as one instance so that onDetachedFromWindow can remove the same listener it added.
        // A fresh lambda would not match.
        this.layoutChangeListener = (view, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) -> {
            handleLayoutChange(this, view, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom);
        };
    }

    public final String getTAG() {
        return this.simpleName;
    }

    public final View getPreviewView() {
        return (View) this.previewViewRef.get();
    }

    public final SysUiInlineSurfaceView getSurfaceView() {
        return (SysUiInlineSurfaceView) this.surfaceViewRef.get();
    }

    public final View.OnLayoutChangeListener getHostViewLayoutChangeListener() {
        return this.layoutChangeListener;
    }

    /**
     * Switches back to the preview first, so nothing stale is shown until a new surface package
     * arrives.
     */
    public void refreshInlineView() {
        setViewVisible(getPreviewView());
        attachController();
        // Runs the layout handling now if laid out, otherwise once after the next layout
        if (!ViewCompat.isLaidOut(this) || isLayoutRequested()) {
            addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                @Override // android.view.View.OnLayoutChangeListener
                public void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                    // Removes itself so it runs only once. Later size changes are handled by
                    // layoutChangeListener.
                    view.removeOnLayoutChangeListener(this);
                    SysUiInlineHostView.this.onHostViewLayout();
                }
            });
        } else {
            onHostViewLayout();
        }
    }

    /**
     * A null view, or one that is not a child, gives index -1. ViewAnimator wraps that to the last
     * child.
     */
    public void setViewVisible(View view) {
        int indexOfChild = indexOfChild(view);
        Object tag = view == null ? null : view.getTag();
        Log.d(this.simpleName, "setViewVisible: view=" + tag + ", indexOfView=" + indexOfChild);
        setDisplayedChild(indexOfChild);
    }

    public void onHostViewLayout() {
        Log.d(this.simpleName, "onHostViewLayout: width=" + getWidth() + ", height=" + getHeight());
        // Nothing to lay out until a surface view has been set.
        if (getSurfaceView() == null) {
            return;
        }
        getController();
    }

    public void onInlineViewCreate(SurfaceControlViewHost.SurfacePackage surfacePackage) {
        SysUiInlineSurfaceView surfaceView = getSurfaceView();
        Log.d(this.simpleName, "onInlineViewCreate: surfacePackage = " + surfacePackage + ", isZOrderedOnTop = " + (surfaceView == null ? null : Boolean.valueOf(surfaceView.isZOrderedOnTop())));
        // A null package leaves the current child, normally the preview, on screen.
        if (surfacePackage == null) {
            return;
        }
        if (surfaceView != null) {
            // The package is attached before switching, so the surface child has content when it
            // becomes the displayed one.
            surfaceView.setChildSurfacePackage(surfacePackage);
        }
        setViewVisible(surfaceView);
    }

    /**
     * The event is re-dispatched from the root of this window's hierarchy, as if it had been typed
     * locally. The keyCode is used only for logging.
     */
    public void onInlineViewKeyEvent(int keyCode, KeyEvent keyEvent) {
        Log.d(this.simpleName, "onInlineViewKeyEvent: keyCode=" + keyCode + ", keyEvent=" + keyEvent);
        View rootView = getRootView();
        if (rootView == null) {
            return;
        }
        rootView.dispatchKeyEvent(keyEvent);
    }

    /**
     * Does nothing by default. Subclasses can override it to handle requests.
     */
    public void onInlineViewRequest(Bundle bundle) {
    }

    public void attachController() {
        getController();
    }

    public void releaseController() {
        getController();
    }

    public final Controller getController() {
        return (Controller) this.controllerRef.get();
    }

    public final void updateVisibility() {
        getController();
    }

    @Override // android.view.View
    public void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        // Any value other than View.VISIBLE counts as not visible.
        this.windowVisible.set(visibility == View.VISIBLE);
        updateVisibility();
    }

    @Override // android.view.View
    public void onVisibilityChanged(View view, int visibility) {
        super.onVisibilityChanged(view, visibility);
        updateVisibility();
    }

    @Override // android.view.ViewGroup, android.view.View
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        attachController();
        // Registered only while attached. It is removed first thing on detach.
        addOnLayoutChangeListener(this.layoutChangeListener);
    }

    @Override // android.view.ViewGroup, android.view.View
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The listener goes first so no layout callback runs during teardown. windowVisible is
        // cleared before updateVisibility so that it sees the view as hidden, and the controller
        // is released last.
        removeOnLayoutChangeListener(this.layoutChangeListener);
        this.windowVisible.set(false);
        updateVisibility();
        releaseController();
    }

    @Override // android.view.View
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        getController();
    }

    @Override // android.os.IBinder.DeathRecipient
    public void binderDied() {
        // binderDied runs on a binder thread. Posting keeps the refresh on the UI thread.
        post(() -> {
            runInlineViewRefresh(this);
        });
    }
}
