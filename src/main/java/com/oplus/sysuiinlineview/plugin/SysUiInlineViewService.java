package com.oplus.sysuiinlineview.plugin;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.display.DisplayManager;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;
import android.view.Display;
import android.view.SurfaceControlViewHost;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.oplus.sysuiinlineview.ISysUiInlineCallback;
import com.oplus.sysuiinlineview.ISysUiInlineService;

import com.oplus.sysuiinlineview.delegate.Delegate;

import com.oplus.sysuiinlineview.delegate.DefaultDelegate;

import hostview.ComponentSafePermissions;
import hostview.HostViewBundles;

import java.util.Collection;
import java.util.HashMap;
import java.util.concurrent.Executor;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.functions.Function0;

import com.oplus.sysuiinlineview.util.SessionKeys;

/**
 * Serves inline views keyed by the category string. There is at most one callback and one
 * SurfaceControlViewHost per category, and subclasses supply the view through createInlineView.
 */
public abstract class SysUiInlineViewService extends Service {
    public final HashMap callbacks = new HashMap();
    /**
     * Binder calls arrive on binder threads. Each one is handed to the main executor, so the
     * handlers run on the main thread in arrival order.
     */
    public final ISysUiInlineService.Stub serviceBinder = new ISysUiInlineService.Stub() {
        @Override // com.oplus.sysuiinlineview.ISysUiInlineService
        public void onHostViewCreate(String category, ISysUiInlineCallback iSysUiInlineCallback, Bundle bundle) {
            final SysUiInlineViewService sysUiInlineViewService = SysUiInlineViewService.this;
            sysUiInlineViewService.getExecutor().execute(() -> {
                sysUiInlineViewService.onHostViewCreate(category, iSysUiInlineCallback, bundle);
            });
        }

        @Override // com.oplus.sysuiinlineview.ISysUiInlineService
        public void onHostViewDestroy(String category, Bundle bundle) {
            final SysUiInlineViewService sysUiInlineViewService = SysUiInlineViewService.this;
            sysUiInlineViewService.getExecutor().execute(() -> {
                sysUiInlineViewService.onHostViewDestroy(category, bundle);
            });
        }

        @Override // com.oplus.sysuiinlineview.ISysUiInlineService
        public void onHostViewResume(String category, Bundle bundle) {
            final SysUiInlineViewService sysUiInlineViewService = SysUiInlineViewService.this;
            sysUiInlineViewService.getExecutor().execute(() -> {
                sysUiInlineViewService.onHostViewResume(category, bundle);
            });
        }

        @Override // com.oplus.sysuiinlineview.ISysUiInlineService
        public void onHostViewPause(String category, Bundle bundle) {
            final SysUiInlineViewService sysUiInlineViewService = SysUiInlineViewService.this;
            sysUiInlineViewService.getExecutor().execute(() -> {
                sysUiInlineViewService.onHostViewPause(category, bundle);
            });
        }

        @Override // com.oplus.sysuiinlineview.ISysUiInlineService
        public void onHostViewCommand(String category, Bundle bundle) {
            final SysUiInlineViewService sysUiInlineViewService = SysUiInlineViewService.this;
            sysUiInlineViewService.getExecutor().execute(() -> {
                sysUiInlineViewService.onHostViewCommand(category, bundle);
            });
        }

        @Override // com.oplus.sysuiinlineview.ISysUiInlineService
        public void onHostViewConfigurationChanged(String category, Bundle bundle) {
            final SysUiInlineViewService sysUiInlineViewService = SysUiInlineViewService.this;
            sysUiInlineViewService.getExecutor().execute(() -> {
                sysUiInlineViewService.onHostViewConfigurationChanged(category, bundle);
            });
        }

        @Override // com.oplus.sysuiinlineview.ISysUiInlineService
        public void onHostViewLayout(String category, Bundle bundle) {
            final SysUiInlineViewService sysUiInlineViewService = SysUiInlineViewService.this;
            sysUiInlineViewService.getExecutor().execute(() -> {
                sysUiInlineViewService.onHostViewLayout(category, bundle);
            });
        }
    };
    public final Delegate delegate;
    public final Lazy displayManager;
    public final HashMap surfaceViewHosts;
    public final String simpleName = getClass().getSimpleName();
    /**
     * Lazy because the base context is not yet attached while fields initialise. Calling
     * getMainExecutor here would have no context to delegate to.
     */
    public final Lazy mainExecutor = LazyKt.lazy(new Function0<Executor>() {
        @Override
        public final Executor invoke() {
            return SysUiInlineViewService.this.getMainExecutor();
        }
    });

    public final Executor getExecutor() {
        return (Executor) this.mainExecutor.getValue();
    }

    public final DisplayManager getDisplayManager() {
        return (DisplayManager) this.displayManager.getValue();
    }

    public final String getTag() {
        return this.simpleName;
    }

    public SysUiInlineViewService() {
        this.surfaceViewHosts = new HashMap();
        // Lazy for the same reason: getSystemService needs the attached base context.
        this.displayManager = LazyKt.lazy(new Function0<DisplayManager>() {
            @Override
            public final DisplayManager invoke() {
                return SysUiInlineViewService.this.getSystemService(DisplayManager.class);
            }
        });
        this.delegate = new DefaultDelegate(this);
    }

    @Override // android.app.Service
    public IBinder onBind(Intent intent) {
        return this.serviceBinder.asBinder();
    }

    @Override // android.app.Service
    public void onCreate() {
        super.onCreate();
        // Checks every permission listed by ComponentSafePermissions once, at creation.
        checkRequiredPermissions(this);
    }

    @Override // android.app.Service
    public void onDestroy() {
        super.onDestroy();
        // Callbacks are dropped before the hosts are released, so no notification targets a
        // released host.
        clearCallbacks();
        releaseSurfaceViewHosts();
    }

    public void onHostViewCreate(String category, ISysUiInlineCallback iSysUiInlineCallback, Bundle bundle) {
        Log.d(this.simpleName, "onHostViewCreate: category=" + category + ", hostToken=" + (bundle == null ? null : HostViewBundles.getHostViewUuid(bundle)));
        // A second create for the same category replaces the earlier callback.
        putCallback(category, iSysUiInlineCallback);
    }

    public void onHostViewDestroy(String category, Bundle bundle) {
        Log.d(this.simpleName, "onHostViewDestroy: category=" + category + ", hostToken=" + (bundle == null ? null : HostViewBundles.getHostViewUuid(bundle)));
        // Once the callback is removed, a notification still queued for this category finds no
        // callback and returns.
        removeCallback(category);
        removeSurfaceViewHost(category);
    }

    public void onHostViewResume(String category, Bundle bundle) {
        Log.d(this.simpleName, "onHostViewResume: category=" + category + ", hostToken=" + (bundle == null ? null : HostViewBundles.getHostViewUuid(bundle)));
    }

    public void onHostViewPause(String category, Bundle bundle) {
        Log.d(this.simpleName, "onHostViewPause: category=" + category + ", hostToken=" + (bundle == null ? null : HostViewBundles.getHostViewUuid(bundle)));
    }

    public void onHostViewCommand(String category, Bundle bundle) {
        Log.d(this.simpleName, "onHostViewCommand: category=" + category + ", hostToken=" + (bundle == null ? null : HostViewBundles.getHostViewUuid(bundle)));
    }

    public void onHostViewConfigurationChanged(String category, Bundle bundle) {
        Log.d(this.simpleName, "onHostViewConfigurationChanged: category=" + category + ", hostToken=" + (bundle == null ? null : HostViewBundles.getHostViewUuid(bundle)));
    }

    public void onHostViewLayout(String category, Bundle bundle) {
        Log.d(this.simpleName, "onHostViewLayout: category=" + category + ", hostToken=" + (bundle == null ? null : HostViewBundles.getHostViewUuid(bundle)));
        // An existing host is resized. If there is none, one is created, which can still yield
        // null when the display or the view is missing.
        SurfaceControlViewHost surfaceViewHost = getSurfaceViewHost(category);
        if (surfaceViewHost != null) {
            int hostViewHeight = HostViewBundles.getHostViewHeight(bundle, -1);
            int hostViewWidth = HostViewBundles.getHostViewWidth(bundle, -1);
            surfaceViewHost.relayout(hostViewHeight, hostViewWidth);
            Log.d(getTag(), "onHostViewLayout: relayout, width=" + hostViewHeight + ", height=" + hostViewWidth);
        }
        if (surfaceViewHost == null) {
            surfaceViewHost = createSurfaceViewHost(category, bundle);
        }
        SurfaceControlViewHost resultHost = surfaceViewHost;
        // Queued as a separate main-thread task, so the callback fires after this one returns. A
        // null host sends a null package, which the host view ignores.
        getExecutor().execute(() -> {
            notifyInlineViewCreated(this, category, resultHost);
        });
    }

    /**
     * Returns null when the display id is unknown or createInlineView returns null. Only a host
     * that received a view is stored.
     */
    public SurfaceControlViewHost createSurfaceViewHost(String category, Bundle bundle) {
        int hostViewDisplayId = HostViewBundles.getHostViewDisplayId(bundle, 0);
        IBinder hostViewInputToken = bundle == null ? null : HostViewBundles.getHostViewInputToken(bundle);
        int hostViewHeight = HostViewBundles.getHostViewHeight(bundle, -1);
        int hostViewWidth = HostViewBundles.getHostViewWidth(bundle, -1);
        Log.d(this.simpleName, "onCreateSurfaceHost: displayId=" + hostViewDisplayId + ", hostInputToken=" + hostViewInputToken + ", viewWidth=" + hostViewHeight + ", viewHeight=" + hostViewWidth);
        DisplayManager displayManager = getDisplayManager();
        Display display = displayManager == null ? null : displayManager.getDisplay(hostViewDisplayId);
        if (display == null) {
            return null;
        }
        // A display context gives the inline view the resources and metrics of the target display.
        Context context = createDisplayContext(display);
        SurfaceControlViewHost surfaceControlViewHost = new SurfaceControlViewHost(context, display, hostViewInputToken);
        View inlineView = createInlineView(category, bundle, context);
        if (inlineView == null) {
            surfaceControlViewHost.release();
            return null;
        }
        // Tags the view with its category so it can be identified inside the embedded hierarchy.
        inlineView.setTag(com.oplus.sysuiinlineview.InlineViewTags.inline_view_tag_category, category);
        ViewGroup viewGroup = null;
        ViewParent parent = inlineView.getParent();
        if (parent instanceof ViewGroup) {
            viewGroup = (ViewGroup) parent;
        }
        // A view can have only one parent, so it is detached from any previous parent before
        // setView adds it to the host.
        if (viewGroup != null) {
            viewGroup.removeView(inlineView);
        }
        surfaceControlViewHost.setView(inlineView, hostViewHeight, hostViewWidth);
        putSurfaceViewHost(category, surfaceControlViewHost);
        return surfaceControlViewHost;
    }

    public abstract View createInlineView(String category, Bundle bundle, Context context);

    public static final void notifyInlineViewCreated(SysUiInlineViewService sysUiInlineViewService, String category, SurfaceControlViewHost surfaceControlViewHost) {
        ISysUiInlineCallback callback = sysUiInlineViewService.getCallback(category);
        if (callback == null) {
            return;
        }
        // Failures when calling into the host process are logged rather than thrown, so the main
        // executor keeps running.
        try {
            callback.onInlineViewCreate(surfaceControlViewHost != null ? surfaceControlViewHost.getSurfacePackage() : null);
        } catch (Throwable th) {
            Log.w(sysUiInlineViewService.getTag(), "RemoteException calling onInlineViewCreate()", th);
        }
    }

    public final void putCallback(String category, ISysUiInlineCallback iSysUiInlineCallback) {
        // The maps are guarded even though the handlers run on the main executor, because the
        // public accessors can be called from any thread.
        synchronized (this.callbacks) {
            this.callbacks.put(category, iSysUiInlineCallback);
        }
    }

    public final ISysUiInlineCallback getCallback(String category) {
        ISysUiInlineCallback iSysUiInlineCallback;
        synchronized (this.callbacks) {
            iSysUiInlineCallback = (ISysUiInlineCallback) this.callbacks.get(category);
        }
        return iSysUiInlineCallback;
    }

    public final ISysUiInlineCallback removeCallback(String category) {
        ISysUiInlineCallback iSysUiInlineCallback;
        synchronized (this.callbacks) {
            iSysUiInlineCallback = (ISysUiInlineCallback) this.callbacks.remove(category);
        }
        return iSysUiInlineCallback;
    }

    public final void clearCallbacks() {
        synchronized (this.callbacks) {
            this.callbacks.clear();
        }
    }

    public final void putSurfaceViewHost(String category, SurfaceControlViewHost surfaceControlViewHost) {
        synchronized (this.surfaceViewHosts) {
            this.surfaceViewHosts.put(category, surfaceControlViewHost);
        }
    }

    public final SurfaceControlViewHost getSurfaceViewHost(String category) {
        SurfaceControlViewHost surfaceControlViewHost;
        synchronized (this.surfaceViewHosts) {
            surfaceControlViewHost = (SurfaceControlViewHost) this.surfaceViewHosts.get(category);
        }
        return surfaceControlViewHost;
    }

    /**
     * The host is released before it is returned, so callers must not reuse it.
     */
    public final SurfaceControlViewHost removeSurfaceViewHost(String category) {
        synchronized (this.surfaceViewHosts) {
            SurfaceControlViewHost surfaceControlViewHost = (SurfaceControlViewHost) this.surfaceViewHosts.remove(category);
            if (surfaceControlViewHost != null) {
                surfaceControlViewHost.release();
                return surfaceControlViewHost;
            }
            return null;
        }
    }

    /**
     * Releases every host, then empties the map, all under one lock.
     */
    public final void releaseSurfaceViewHosts() {
        synchronized (this.surfaceViewHosts) {
            Collection<SurfaceControlViewHost> collectionValues = this.surfaceViewHosts.values();
            for (SurfaceControlViewHost surfaceControlViewHost : collectionValues) {
                if (surfaceControlViewHost != null) {
                    surfaceControlViewHost.release();
                }
            }
            this.surfaceViewHosts.clear();
        }
    }

    public final void checkRequiredPermissions(Context context) {
        String[] permissions = ComponentSafePermissions.INSTANCE.getPermissions();
        int length = permissions.length;
        int i = 0;
        while (i < length) {
            String permission = permissions[i];
            i++;
            SessionKeys.checkCondition(context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED, permission + " permission not granted.");
        }
    }
}
