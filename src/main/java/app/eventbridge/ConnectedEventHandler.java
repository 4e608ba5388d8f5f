package app.eventbridge;

import android.content.Context;
import android.os.Build;

import com.google.gson.Gson;
import com.oplus.solleto.StringResources;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import com.google.gson.annotations.SerializedName;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import app.share.DeviceUtil;
import app.share.SolleToLog;
import app.transfer.HttpVideoServer;
import app.transfer.HttpVideoServer.ServerConfig;

import eventbridge.SettingsObservers;

import java.util.Locale;

/**
 * Answers a connection with an init response JSON that carries the server address, certificates
 * and permission bits, and hands it to the callback.
 */
public final class ConnectedEventHandler extends EventBridgeHandler {
    public static final Companion Companion = new Companion((DefaultConstructorMarker) null);
    public final Context appContext;
    public final Function1 callback;

    public ConnectedEventHandler(Context context, Function1 errorConsumer) {
        super(1025, 0, false, 6, (DefaultConstructorMarker) null);
        Intrinsics.checkNotNullParameter(context, "context");
        // Unlike the other handlers, the callback is required here, because sendInitResponse
        // always invokes it.
        Intrinsics.checkNotNullParameter(errorConsumer, "block");
        callback = errorConsumer;
        appContext = context.getApplicationContext();
    }

    /**
     * permissions is the PermissionsCheckEventHandler result. With mode 3 it is 0 to 3: bit 0 for
     * all-files access, bit 1 for all runtime permissions.
     */
    public static final Unit sendInitResponse(String packageName, ServerConfig serverConfig, String appName,
            int crossLinkState, int aiSearchEnable, ConnectedEventHandler connectedEventHandler, int permissions) {
        Intrinsics.checkNotNull(packageName);
        String brand = Build.BRAND;
        Intrinsics.checkNotNullExpressionValue(brand, "BRAND");
        // Locale.ROOT keeps the lowercasing independent of the device language, for example the
        // Turkish dotless i.
        String lowerCase = brand.toLowerCase(Locale.ROOT);
        Intrinsics.checkNotNullExpressionValue(lowerCase, "toLowerCase(...)");
        String caCert = serverConfig.getCaCert();
        String clientCert = serverConfig.getClientCert();
        String clientPriKey = serverConfig.getCustomerCode();
        String ip = serverConfig.getIp();
        int port = serverConfig.getPort();
        boolean isTablet = DeviceUtil.isTablet();
        // deviceType is 1 on tablets and 0 otherwise.
        InitResponseBean initResponseBean =
                new InitResponseBean(packageName, appName, permissions, crossLinkState, lowerCase, ip, port, caCert,
                        clientCert, clientPriKey, isTablet ? 1 : 0, "16.8.41", aiSearchEnable);
        String json = new Gson().toJson(initResponseBean);
        // The response carries the client private key, so only its presence is logged.
        SolleToLog.logDebug("ConnectedHandler", "ConnectedHandler");
        Function1 block = connectedEventHandler.callback;
        Intrinsics.checkNotNull(json);
        // The JSON reaches the callback before onResult releases this handler.
        block.invoke(json);
        connectedEventHandler.onResult(true);
        return Unit.INSTANCE;
    }

    @Override
    public void start() {
        String packageName = appContext.getPackageName();
        String appName = appContext.getString(StringResources.app_name);
        Intrinsics.checkNotNullExpressionValue(appName, "getString(...)");
        SettingsObservers observers = SettingsObservers.instance;
        int crossLinkState = observers.readCrossFileSyncState();
        int aiSearchEnable = observers.queryDorleLixState();
        HttpVideoServer.Companion server = HttpVideoServer.companion;
        // The server is only started when not already running, so repeated connections reuse it.
        if (!server.isRunning()) {
            server.start();
        }

        ServerConfig serverConfig = server.getConfig();
        SolleToLog.logDebug("ConnectedHandler", "ip: " + serverConfig.getIp() + " + port: " + serverConfig.getPort());
        Context context = appContext;
        Intrinsics.checkNotNullExpressionValue(context, "mContext");
        // Captures values read now. Mode 3 requests both bits. PermissionsCheckEventHandler.start
        // calls back synchronously, so the response is sent before the observers below are
        // registered.
        Function1 block = (value) ->
                ConnectedEventHandler.sendInitResponse(packageName, serverConfig, appName, crossLinkState,
                        aiSearchEnable, this, (Integer) value);
        (new PermissionsCheckEventHandler(context, 3, block)).start();
        observers.registerObservers();
    }

    public static final class Companion {
        public Companion() {
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }

    /**
     * Gson writes these fields under their SerializedName keys, so renaming a Java field does not
     * change the JSON.
     */
    public static final class InitResponseBean {
        @SerializedName("package")
        private final String packageName;
        @SerializedName("appName")
        private final String appName;
        @SerializedName("permissions")
        private final int permissions;
        @SerializedName("crossLinkState")
        private final int crossLinkState;
        @SerializedName("brandIdentity")
        private final String brandIdentity;
        @SerializedName("ip")
        private final String ip;
        @SerializedName("port")
        private final int port;
        @SerializedName("caCert")
        private final String caCert;
        @SerializedName("clientCert")
        private final String clientCert;
        @SerializedName("clientPriKey")
        private final String clientPriKey;
        @SerializedName("deviceType")
        private final int deviceType;
        @SerializedName("appVersion")
        private final String appVersion;
        @SerializedName("aiSearchEnable")
        private final int aiSearchEnable;

        /**
         * The customerCode parameter is stored as clientPriKey and serialised under that key.
         */
        public InitResponseBean(String packageName, String appName, int permissions, int crossLinkState,
                String brandIdentity, String ip, int port, String caCert, String clientCert, String customerCode,
                int deviceType, String appVersion, int aiSearchEnable) {
            Intrinsics.checkNotNullParameter(packageName, "packageName");
            Intrinsics.checkNotNullParameter(appName, "appName");
            Intrinsics.checkNotNullParameter(brandIdentity, "brandIdentity");
            Intrinsics.checkNotNullParameter(ip, "ip");
            Intrinsics.checkNotNullParameter(caCert, "caCert");
            Intrinsics.checkNotNullParameter(clientCert, "clientCert");
            Intrinsics.checkNotNullParameter(customerCode, "customerCode");
            Intrinsics.checkNotNullParameter(appVersion, "appVersion");
            this.packageName = packageName;
            this.appName = appName;
            this.permissions = permissions;
            this.crossLinkState = crossLinkState;
            this.brandIdentity = brandIdentity;
            this.ip = ip;
            this.port = port;
            this.caCert = caCert;
            this.clientCert = clientCert;
            this.clientPriKey = customerCode;
            this.deviceType = deviceType;
            this.appVersion = appVersion;
            this.aiSearchEnable = aiSearchEnable;
        }

        /**
         * Compares all thirteen fields, clientPriKey included.
         */
        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            if (!(obj instanceof InitResponseBean)) {
                return false;
            }
            InitResponseBean initResponseBean = (InitResponseBean) obj;
            if (!Intrinsics.areEqual(packageName, initResponseBean.packageName)) {
                return false;
            }
            if (!Intrinsics.areEqual(appName, initResponseBean.appName)) {
                return false;
            }
            if (permissions != initResponseBean.permissions) {
                return false;
            }
            if (crossLinkState != initResponseBean.crossLinkState) {
                return false;
            }
            if (!Intrinsics.areEqual(brandIdentity, initResponseBean.brandIdentity)) {
                return false;
            }
            if (!Intrinsics.areEqual(ip, initResponseBean.ip)) {
                return false;
            }
            if (port != initResponseBean.port) {
                return false;
            }
            if (!Intrinsics.areEqual(caCert, initResponseBean.caCert)) {
                return false;
            }
            if (!Intrinsics.areEqual(clientCert, initResponseBean.clientCert)) {
                return false;
            }
            if (!Intrinsics.areEqual(clientPriKey, initResponseBean.clientPriKey)) {
                return false;
            }
            if (deviceType != initResponseBean.deviceType) {
                return false;
            }
            if (!Intrinsics.areEqual(appVersion, initResponseBean.appVersion)) {
                return false;
            }
            if (aiSearchEnable != initResponseBean.aiSearchEnable) {
                return false;
            }
            return true;
        }

        /**
         * Uses the same fields as equals. The constructor's non-null checks make every String
         * hashCode call valid; clientPriKey is checked as customerCode.
         */
        public int hashCode() {
            return (((((((((((((((((((((((packageName.hashCode() * 31) + appName.hashCode()) * 31) + Integer
                    .hashCode(permissions)) * 31) + Integer.hashCode(crossLinkState)) * 31) +
                    brandIdentity.hashCode()) * 31) + ip.hashCode()) * 31) + Integer.hashCode(
                    port)) * 31) + caCert.hashCode()) * 31) + clientCert.hashCode()) * 31) +
                    clientPriKey.hashCode()) * 31) + Integer.hashCode(deviceType)) * 31) +
                    appVersion.hashCode()) * 31) + Integer.hashCode(aiSearchEnable);
        }

        /**
         * Prints the certificates and clientPriKey (labelled customerCode), so this string holds
         * key material.
         */
        public String toString() {
            return "InitResponseBean(packageName=" + packageName + ", appName=" + appName +
                    ", permissions=" + permissions + ", crossLinkState=" + crossLinkState + ", brandIdentity=" +
                    brandIdentity + ", ip=" + ip + ", port=" + port + ", caCert=" + caCert + ", clientCert=" +
                    clientCert + ", customerCode=" + clientPriKey + ", deviceType=" + deviceType + ", appVersion=" +
                    appVersion + ", aiSearchEnable=" + aiSearchEnable + ")";
        }
    }
}
