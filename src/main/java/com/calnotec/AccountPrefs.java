package com.calnotec;

import android.content.Context;

import com.platform.usercenter.common.net.AcNetworkBase;
import com.platform.usercenter.common.util.AcLogUtil;

import network.NetworkModule.NetworkBuilder;
import util.DeviceInfo;
import util.NetworkUtils;
import util.OpFlags;
import util.VersionUtils;

public class AccountPrefs extends AcNetworkBase {
    /**
     * Double-checked lazy singleton. volatile makes other threads see the instance only after
     * construction finishes.
     */
    public static volatile AccountPrefs instance;
    // When set, the next getInstance call runs init again on the shared instance.
    public static boolean pendingInit = false;

    public static AccountPrefs getInstance(Context context) {
        if (instance == null) {
            synchronized (AccountPrefs.class) {
                if (instance == null) {
                    instance = new AccountPrefs(context);
                }
            }
        }
        // Reruns the base init on the existing instance, using this call's context rather than the
        // one it was built with.
        if (pendingInit) {
            instance.initSuper(context);
            pendingInit = false;
        }
        return instance;
    }

    public AccountPrefs(Context context) {
        super(context);
    }

    public boolean isOpen() {
        return false;
    }

    public void init(Context context) {
        super.init(context);
        // An explicit init counts as the pending one, so the next getInstance does not repeat it.
        pendingInit = false;
    }

    private void initSuper(Context context) {
        super.init(context);
    }

    public NetworkBuilder setNetworkBuilder(String urlPrefix, NetworkBuilder networkBuilder) {
        if (networkBuilder != null) {
            // A null builder is returned unchanged.
            networkBuilder.setPackageInfoProvider(new AcPackageInfoProvider(this.mContext));
        }
        return networkBuilder;
    }

    public boolean isOverseaOnePlus() {
        // All three must hold: oversea region, OpFlags.enabled, and a version code of at least
        // 82800. A version code of 82799 gives false.
        boolean isOverseaOp = NetworkUtils.isOverseaRegion(this.mContext) && OpFlags.enabled
                && VersionUtils.getVersionCode(this.mContext, DeviceInfo.getPackageName()) >= 82800;
        AcLogUtil.i("AcIDNetworkUtil", "set isOverseaOp " + isOverseaOp);
        return isOverseaOp;
    }
}
