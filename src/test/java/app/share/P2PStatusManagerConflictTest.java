package app.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.wifi.WifiManager;

import com.oplus.solleto.ui.ConflictDialogActivity;

import java.lang.reflect.Proxy;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/** A hotspot that is on makes the P2P check open the conflict dialog in its hotspot mode (3). */
@RunWith(RobolectricTestRunner.class)
public class P2PStatusManagerConflictTest {
    @Test
    public void hotspotOnOpensConflictDialog() throws Exception {
        // WifiUtils keeps the manager of the first application it saw.
        WifiManager wifi = ReflectionHelpers.callInstanceMethod(WifiUtils.INSTANCE, "getWifiManager");
        // Wi-Fi AP state 13 is WIFI_AP_STATE_ENABLED; the shadow has no setter for it, so the
        // framework's service answers it.
        Object service = ReflectionHelpers.getField(wifi, "mService");
        Class<?> type = Class.forName("android.net.wifi.IWifiManager");
        ReflectionHelpers.setField(wifi, "mService", Proxy.newProxyInstance(type.getClassLoader(),
                new Class<?>[] {type}, (proxy, method, args) -> method.getName().equals("getWifiApEnabledState")
                        ? Integer.valueOf(13) : method.invoke(service, args)));

        try {
            assertConflictDialogOpens();
        } finally {
            ReflectionHelpers.setField(wifi, "mService", service);
        }
    }

    private static void assertConflictDialogOpens() throws InterruptedException {
        P2PStatusManager.getShared().queryP2POccupied(null, true, null);

        Intent started = null;
        long end = System.nanoTime() + TimeUnit.SECONDS.toNanos(5);
        while (started == null && System.nanoTime() < end) {
            shadowOf(android.os.Looper.getMainLooper()).idle();
            started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            Thread.sleep(20);
        }
        assertNotNull(started);
        assertEquals(ConflictDialogActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(3, started.getIntExtra("key_dialog_mode", -1));
    }
}
