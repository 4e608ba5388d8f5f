package com.platform.account.net;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.Keep;

import com.platform.account.net.app.AppConfig;
import com.platform.account.net.log.CloudLogLevel;

import fenvenia.log.FenveNiaRequestLog;

import packet.Packet;

import netcore.AuthApi;
import netcore.AuthCallback;

/**
 * Entry point for host lookup and one-time setup of the network stack; callers reach the single
 * instance through getInstance.
 */
@Keep
public class NetRequestManager {

    private static final String TAG = "NetRequestManager";

    @Keep
    public String getHostByRegion(String moduleName, String region) {
        // With no host table registered for the module the result is null, even when the region is
        // empty.
        if (AuthApi.getRegionHost(moduleName) == null) {
            return null;
        }
        // A null or empty region falls back to the module's default host.
        if (TextUtils.isEmpty(region)) {
            return getDefaultHost(moduleName);
        }
        return AuthApi.getRegionHost(moduleName).getHost(region);
    }

    @Keep
    public String getHostByRegion(String moduleName, String region, String mapKey) {
        if (AuthApi.getRegionHost(moduleName) == null) {
            return null;
        }
        if (TextUtils.isEmpty(region)) {
            return getDefaultHost(moduleName);
        }
        return AuthApi.getRegionHost(moduleName).getHost(region, mapKey);
    }

    private NetRequestManager() {

    }

    /**
     * The one instance is created when this holder class is first loaded.
     */
    public static abstract class InstanceHolder {
        public static NetRequestManager instance = new NetRequestManager();

        public static NetRequestManager getInstance() {
            return instance;
        }
    }

    public static NetRequestManager getInstance() {
        return InstanceHolder.getInstance();
    }

    @Keep
    public AppConfig getAppConfig() {
        return AuthApi.getConfig();
    }

    @Keep
    public String getDefaultHost(String moduleName) {
        if (AuthApi.getRegionHost(moduleName) == null) {
            return null;
        }
        return AuthApi.getRegionHost(moduleName).getDefaultHost();
    }

    @Keep
    public String getHostByCurrentRegion(String moduleName) {
        // With no config, or no region set in it, the default host is used.
        if (AuthApi.getConfig() == null || TextUtils.isEmpty(AuthApi.getConfig().getRegion())) {
            return getDefaultHost(moduleName);
        }
        return getHostByRegion(moduleName, AuthApi.getConfig().getRegion());
    }

    @Keep
    public void init(Context context, AppConfig appConfig) {

        // Both arguments are required; if either is null, only an error is logged and nothing is
        // initialised.
        if (context == null || appConfig == null) {
            Log.e(TAG, "context or appConfig is null");
            return;
        }
        AuthApi.init(context, appConfig);
        Packet.register(context);
        final CloudLogLevel logLevel = appConfig.getLogLevel();
        appConfig.getLogProvider();
        FenveNiaRequestLog.init(context, logLevel,null);
        AuthCallback.initialize();
    }

    public void setAppConfig(AppConfig appConfig) {
        // A null config is ignored and the current one stays in place.
        if (appConfig != null) {
            AuthApi.setConfig(appConfig);
        }
    }
}
