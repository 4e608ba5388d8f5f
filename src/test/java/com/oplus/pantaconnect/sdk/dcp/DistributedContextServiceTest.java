package com.oplus.pantaconnect.sdk.dcp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Bundle;

import org.robolectric.RuntimeEnvironment;

import com.oplus.pantaconnect.sdk.dcp.context.ContextInfoType;
import com.oplus.pantaconnect.sdk.dcp.interfaces.IDistributedContextService;
import com.oplus.pantaconnect.sdk.dcp.subscribe.ContextSubscribeCallback;
import com.oplus.pantaconnect.service.ConnectionServiceHost;
import com.platform.usercenter.account.ams.AcAccountConfig;
import com.platform.usercenter.account.ams.AcAccountManager;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

// The SDK runs in any app; the test hosts it in a plain Application.
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DistributedContextServiceTest {
    private final List<Bundle> subscribed = new CopyOnWriteArrayList<>();
    private final List<String> aged = new CopyOnWriteArrayList<>();

    @After
    public void tearDown() {
        ConnectionServiceHost.reset();
        AcAccountManager.signOut();
    }

    @Test
    public void subscriberHearsDevicesComeAndGoWithTheirAccountRelation() throws Exception {
        AcAccountManager.init(RuntimeEnvironment.getApplication(),
                new AcAccountConfig.Builder().setAppId("app").create());
        Bundle fields = new Bundle();
        fields.putString("device_name", "Pad");
        ConnectionServiceHost.announceDevice("AA:BB:CC:DD:EE:01", fields, "ssoid-1");

        IDistributedContextService service = IDistributedContextService.create();
        service.subscribeContextInfo(ContextInfoType.SOLLETO_DISCOVERED_MODE, new ContextSubscribeCallback() {
            @Override
            public void onContextSubscribed(Bundle params, ContextInfoType type) {
                subscribed.add(params);
            }

            @Override
            public void onContextInfoAged(ContextInfoType type, String deviceId) {
                aged.add(deviceId);
            }
        }, "com.coloros.solleto");
        waitFor(() -> subscribed.size() == 1);
        assertEquals("AA:BB:CC:DD:EE:01", subscribed.get(0).getString("device_id"));
        assertEquals("Pad", subscribed.get(0).getString("device_name"));
        assertFalse(subscribed.get(0).getBoolean("is_same_account"));

        AcAccountManager.signIn("ssoid-1", "user", "User");
        ConnectionServiceHost.announceDevice("AA:BB:CC:DD:EE:01", fields, "ssoid-1");
        assertTrue(subscribed.get(1).getBoolean("is_same_account"));

        ConnectionServiceHost.removeDevice("AA:BB:CC:DD:EE:01");
        assertEquals("AA:BB:CC:DD:EE:01", aged.get(0));
    }

    private static void waitFor(java.util.function.BooleanSupplier condition) throws InterruptedException {
        long end = System.nanoTime() + TimeUnit.SECONDS.toNanos(5);
        while (!condition.getAsBoolean() && System.nanoTime() < end) {
            Thread.sleep(20);
        }
    }
}
