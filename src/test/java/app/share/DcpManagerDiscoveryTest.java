/*
 * Drives DcpManager discovery through ConnectionServiceHost and watches DeviceManager. A device
 * the host announces must appear and notify listeners, then disappear once the host drops it and
 * the refresh timer runs. A device announced with an account id is marked same-account only after
 * that account signs in. setUp fakes the installed package and the system features, and tearDown
 * undoes the process-wide discovery, host and account state so that later tests start clean.
 */
package app.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Bundle;

import app.timeout.DeviceManager;
import app.timeout.SolletoDevice;
import app.timeout.SolletoStateListener;

import com.oplus.pantaconnect.sdk.dcp.context.ContextAuthType;
import com.oplus.pantaconnect.service.ConnectionServiceHost;
import com.platform.usercenter.account.ams.AcAccountManager;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Devices that the connection service announces reach DeviceManager and its listeners. */
@RunWith(RobolectricTestRunner.class)
public class DcpManagerDiscoveryTest {
    /**
     * This is the key under which DeviceManager stores and looks up the announced device.
     */
    private static final String MAC = "AA:BB:CC:DD:EE:01";

    @Before
    public void setUp() {
        // The phone carries the accessory framework with the contact discovery feature.
        PackageInfo info = new PackageInfo();
        info.packageName = "com.heytap.accessory";
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = info.packageName;
        info.applicationInfo.enabled = true;
        info.applicationInfo.metaData = new Bundle();
        info.applicationInfo.metaData.putBoolean("supportSolleToContactFeature", true);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
        // The build declares the contact-sharing feature.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setSystemFeature("oplus.software.solleto.contact", true);
    }

    @After
    public void tearDown() {
        // DcpManager, ConnectionServiceHost and the account sign-in live beyond a single test, so
        // leaving them set would carry devices and accounts into the next test.
        DcpManager.getInstance().stopDiscovery();
        ConnectionServiceHost.reset();
        AcAccountManager.signOut();
    }

    /**
     * Builds the extras of a discovered device: the relationship is REMOTE_CONTACT's auth value,
     * the account name is empty, and foundAt is the discovery time in epoch milliseconds.
     */
    private static Bundle device(long foundAt) {
        Bundle b = new Bundle();
        b.putInt("identity_relationship", ContextAuthType.REMOTE_CONTACT.getAuthValue());
        b.putString("device_name", "Pad");
        b.putString("oppo_account_name", "");
        b.putLong("last_discovery_timestamp", foundAt);
        return b;
    }

    @Test
    public void announcedDeviceJoinsTheListAndLeavesWhenItGoes() throws Exception {
        AtomicInteger notified = new AtomicInteger();
        DeviceManager.getInstance().addListener(new SolletoStateListener() {
            @Override
            public void onDevicesChanged() {
                notified.incrementAndGet();
            }
        });
        DcpManager.getInstance().startDiscovery();

        // Found 9 s ago: 2 s of its 11 s life are left.
        ConnectionServiceHost.announceDevice(MAC, device(System.currentTimeMillis() - 9000), null);
        waitFor(() -> DeviceManager.getInstance().getDevice(MAC) != null);
        assertTrue(notified.get() > 0);

        ConnectionServiceHost.removeDevice(MAC);
        // After the host drops the device, the refresh timer is started and the test waits for
        // DeviceManager to lose it.
        DeviceManager.getInstance().startRefreshTimer();
        waitFor(() -> DeviceManager.getInstance().getDevice(MAC) == null);
        // waitFor returns quietly at its deadline, so this assertion is what fails if the device
        // never leaves.
        assertNull(DeviceManager.getInstance().getDevice(MAC));
    }

    @Test
    public void sameAccountDeviceIsMarkedOnlyAfterSignIn() throws Exception {
        String OTHER = "AA:BB:CC:DD:EE:02";
        DcpManager.getInstance().startDiscovery();
        ConnectionServiceHost.announceDevice(OTHER, device(System.currentTimeMillis()), "ssoid-1");
        waitFor(() -> DeviceManager.getInstance().getDevice(OTHER) != null);
        // Before any sign-in, the announced ssoid matches no account, so the device is not marked
        // same-account.
        assertEquals(false, ((SolletoDevice) DeviceManager.getInstance().getDevice(OTHER)).isSameAccount());

        // The same device is announced again after sign-in, and the test waits for its flag to
        // turn true.
        AcAccountManager.signIn("ssoid-1", "user", "User");
        ConnectionServiceHost.announceDevice(OTHER, device(System.currentTimeMillis()), "ssoid-1");
        waitFor(() -> ((SolletoDevice) DeviceManager.getInstance().getDevice(OTHER)).isSameAccount());
        assertNotNull(DeviceManager.getInstance().getDevice(OTHER));
        assertTrue(((SolletoDevice) DeviceManager.getInstance().getDevice(OTHER)).isSameAccount());
    }

    /**
     * Polls the condition for up to 8 s. Each round idles the main looper so that work posted
     * there runs, then sleeps 20 ms. It throws nothing on timeout, so each caller's own assertion
     * reports the failure.
     */
    private static void waitFor(java.util.function.BooleanSupplier condition) throws InterruptedException {
        long end = System.nanoTime() + TimeUnit.SECONDS.toNanos(8);
        while (!condition.getAsBoolean() && System.nanoTime() < end) {
            shadowOf(android.os.Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }
}
