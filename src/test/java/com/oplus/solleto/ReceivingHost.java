package com.oplus.solleto;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.PendingIntent;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;
import android.service.quicksettings.TileService;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.stream.Stream;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import app.share.BleGlobalManager;
import app.share.DcpManager;
import app.share.SettingUtils;
import app.share.SolleToGlobalUtils;
import app.share.SpUtils;
import app.share.WifiP2pHelper;
import app.solleto.SolleToFeatureConfig;
import ble.advertise.BleAdvertiserScanner;

/**
 * What the phone and SystemUI give the app in these tests: the app built from the manifest with its
 * setup done, the first-run notice passed, location and Bluetooth on, SystemUI, the app platform
 * and the accessory service (with contact sharing) installed, the permissions, the tile bound by
 * SystemUI and the server made when the app binds it.
 */
public final class ReceivingHost {
    public static final String[] PERMISSIONS = {
            "android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION",
            "android.permission.ACCESS_BACKGROUND_LOCATION", "android.permission.BLUETOOTH_SCAN",
            "android.permission.BLUETOOTH_CONNECT", "android.permission.BLUETOOTH_ADVERTISE",
            "android.permission.NEARBY_WIFI_DEVICES", "android.permission.POST_NOTIFICATIONS",
            "android.permission.READ_CONTACTS",
            "oplus.permission.OPLUS_COMPONENT_SAFE", "oppo.permission.OPPO_COMPONENT_SAFE"};
    /** The permissions, with the media a share from the panel reads. */
    public static final String[] SHARING = Stream.concat(Arrays.stream(PERMISSIONS),
            Stream.of("android.permission.READ_MEDIA_VIDEO", "android.permission.READ_MEDIA_IMAGES")).toArray(String[]::new);

    public final SolleToApplication app;
    final ServiceController<SolleToServer> server;

    /** The app after its own setup, on a phone with the given permissions granted. */
    public ReceivingHost(String... permissions) throws Exception {
        app = (SolleToApplication) RuntimeEnvironment.getApplication();
        app.executor.submit(() -> { }).get(60, TimeUnit.SECONDS);
        // Process-wide state that a new process starts without (tests share the class loader).
        SettingUtils.serviceBound = false;
        SettingUtils.server = null;
        SolleToGlobalUtils.getInstance().setState(0);
        BleAdvertiserScanner.instance = null;
        BleGlobalManager.instance = null;
        SolleToFeatureConfig.initialized = false;
        Field checked = DcpManager.class.getDeclaredField("mSupportChecked");
        checked.setAccessible(true);
        ((AtomicBoolean) checked.get(DcpManager.getInstance())).set(false);
        Field p2p = WifiP2pHelper.class.getDeclaredField("wifiP2pManager");
        p2p.setAccessible(true);
        p2p.set(WifiP2pHelper.INSTANCE, null);

        SpUtils.setCtaDialogShouldShow(app, false);
        Settings.Secure.putInt(app.getContentResolver(), "location_mode", 3);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        PackageInfo platform = new PackageInfo();
        platform.packageName = "com.oplus.appplatform";
        shadowOf(app.getPackageManager()).installPackage(platform);
        PackageInfo systemUi = new PackageInfo();
        systemUi.packageName = "com.android.systemui";
        shadowOf(app.getPackageManager()).installPackage(systemUi);
        PackageInfo accessory = new PackageInfo();
        accessory.packageName = "com.heytap.accessory";
        accessory.applicationInfo = new ApplicationInfo();
        accessory.applicationInfo.packageName = accessory.packageName;
        accessory.applicationInfo.metaData = new Bundle();
        accessory.applicationInfo.metaData.putBoolean("supportSolleToContactFeature", true);
        shadowOf(app.getPackageManager()).installPackage(accessory);
        shadowOf(app.getPackageManager()).setSystemFeature("oplus.software.solleto.contact", true);
        shadowOf(app).grantPermissions(permissions);
        server = Robolectric.buildService(SolleToServer.class, new Intent(app, SolleToServer.class));
        answerBinds();
    }

    /** Binds of the server reach this app's server again. */
    public void answerBinds() {
        answerBinds(server.get());
    }

    /** The server the app binds (this program's or another phone's): made by the host when bound, as the system does. */
    public static void answerBinds(Service server) {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, server.getClass()),
                server.onBind(new Intent(app, server.getClass())));
    }

    /** The tile as SystemUI binds it; its startActivityAndCollapse sends the PendingIntent. */
    public SolletoTileService bindTile() throws Exception {
        return bindTile(Robolectric.buildService(SolletoTileService.class).create().get());
    }

    /** The created tile (this program's or another phone's) bound as SystemUI binds it. */
    public static <T extends TileService> T bindTile(T tile) throws Exception {
        tile.onBind(new Intent(TileService.ACTION_QS_TILE));
        Class<?> qs = Class.forName("android.service.quicksettings.IQSService");
        Object service = Proxy.newProxyInstance(qs.getClassLoader(), new Class<?>[]{qs}, (proxy, method, args) -> {
            if ("startActivity".equals(method.getName())) {
                ((PendingIntent) args[1]).send();
            }
            return method.getReturnType() == boolean.class ? Boolean.FALSE : null;
        });
        Field field = TileService.class.getDeclaredField("mService");
        field.setAccessible(true);
        field.set(tile, service);
        return tile;
    }

    /** The share service as the panel binds it: made, and handed to a bind of its intent. */
    public ServiceController<SolleToClient> bindShareService() {
        Intent bind = new Intent("com.coloros.solleto.SolleToClient").setPackage(app.getPackageName());
        ServiceController<SolleToClient> client = Robolectric.buildService(SolleToClient.class, bind).create();
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind,
                new ComponentName(app, SolleToClient.class), client.get().onBind(bind));
        return client;
    }

    /** The host starts the server the app asked for and delivers the bind. */
    public void runStartedServer() {
        Intent started = shadowOf(app).getNextStartedService();
        if (started != null && SolleToServer.class.getName().equals(started.getComponent().getClassName())) {
            server.create().startCommand(0, 1);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
