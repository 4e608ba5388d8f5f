/*
 * Drives the share client under Robolectric against the share content provider registered
 * in-process. supportedDevice sets up a device the client accepts and registers the provider. The
 * first test registers for the tap event and fires a tap through the provider. It then shares two
 * records through the agent the tap delivers and reads them back from the intent started for the
 * share handler. The second test changes the brand after setup and expects the client to refuse
 * and a later tap to go undelivered; tearDown clears the provider between tests.
 */
package app.share2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Bundle;

import com.oplus.interconnect.service.InterConnShareProvider;
import com.oplus.interconnect.share.InternalShareAgentClient;
import com.oplus.interconnect.share.sdk.Share;
import com.oplus.interconnect.share.sdk.ShareAgent;
import com.oplus.interconnect.share.sdk.data.CardOptions;
import com.oplus.interconnect.share.sdk.data.MimeType;
import com.oplus.interconnect.share.sdk.data.ResultCode;
import com.oplus.interconnect.share.sdk.data.ShareEvent;
import com.oplus.interconnect.share.sdk.data.SharedData;
import com.oplus.interconnect.share.sdk.data.SharedRecord;
import com.oplus.interconnect.share.sdk.data.TaskResult;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

/**
 * Tap-to-share through the system share service: an app registers for the tap, the tap hands it
 * an agent, and what it shares through the agent reaches this app's share handler intact.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareClientTest {

    @After
    public void tearDown() {
        // Clears what the provider recorded through its static reset, so a registration made in
        // one test cannot receive the next test's tap.
        InterConnShareProvider.reset();
    }

    /**
     * Sets the brand, installs a package whose application meta-data carries the share flag set to
     * true, and registers the provider under its authority. The second test overrides only the
     * brand afterwards, which shows the brand alone is enough to make the client refuse.
     */
    private static Application supportedDevice() {
        Application app = RuntimeEnvironment.getApplication();
        ShadowBuild.setBrand("OPPO");
        PackageInfo accessory = new PackageInfo();
        accessory.packageName = "com.heytap.accessory";
        accessory.applicationInfo = new ApplicationInfo();
        accessory.applicationInfo.packageName = "com.heytap.accessory";
        accessory.applicationInfo.metaData = new Bundle();
        accessory.applicationInfo.metaData.putBoolean("oplus_interconnect_share", true);
        shadowOf(app.getPackageManager()).installPackage(accessory);
        Robolectric.setupContentProvider(InterConnShareProvider.class, InterConnShareProvider.AUTHORITY);
        return app;
    }

    @Test
    public void tapSharesTheRecordsIntoTheShareHandler() throws Exception {
        Application app = supportedDevice();
        Share share = Share.create(app);
        CompletableFuture<ShareAgent> found = new CompletableFuture<>();
        // on returns a future of a task result, and the listener is the future's complete method,
        // so the agent the tap delivers becomes the value awaited below.
        assertTrue(share.on(ShareEvent.TAP_SHARE, found::complete).get(5, TimeUnit.SECONDS).isSuccess());

        InternalShareAgentClient peer = InternalShareAgentClient.newBuilder()
                .setAgentId("peer-1").setPkg("com.example.peer").setPid(7).setAppName("Peer").build();
        // tap returns true here because a listener is registered for the tap-share event; the
        // second test shows it returns false when registration was refused.
        assertTrue(InterConnShareProvider.tap("tap_share", peer));
        ShareAgent agent = found.get(5, TimeUnit.SECONDS);
        // An image given only by its content URI, with empty text and no bytes, and a text record
        // with content and a one-byte payload; the assertions below check the fields that must
        // survive the trip through the intent.
        SharedData data = new SharedData(
                new SharedRecord(MimeType.IMAGE, "", "content://media/external/images/media/5", new byte[0]),
                new SharedRecord(MimeType.TEXT, "hello", "", new byte[]{1}));
        assertTrue(agent.share(data, new CardOptions(), false).get(5, TimeUnit.SECONDS).isSuccess());

        // Sharing ends by starting an activity in this app; the shadow application keeps started
        // intents, and getSharedData reads the records back out of that intent.
        Intent handed = shadowOf(app).getNextStartedActivity();
        assertEquals("com.oplus.solleto.ui.ShareHandlerActivity", handed.getComponent().getClassName());
        SharedData received = share.getSharedData(handed);
        assertEquals(2, received.getRecords().size());
        assertEquals(MimeType.IMAGE, received.getRecords().get(0).getType());
        assertEquals("content://media/external/images/media/5", received.getRecords().get(0).getUri());
        assertEquals("hello", received.getRecords().get(1).getContent());
        // Unregistering after the share must also succeed.
        assertTrue(share.off(ShareEvent.TAP_SHARE).get(5, TimeUnit.SECONDS).isSuccess());
    }

    @Test
    public void unsupportedBrandIsRefusedWithoutCallingTheService() throws Exception {
        Application app = supportedDevice();
        // Set after supportedDevice, so the package and the provider are in place and only the
        // brand differs from the first test.
        ShadowBuild.setBrand("Pixel");
        TaskResult result = Share.create(app).on(ShareEvent.TAP_SHARE, agent -> { }).get(5, TimeUnit.SECONDS);
        // The refusal arrives as a normally completed result carrying the unavailable code, not as
        // a failed future, so get returns here.
        assertEquals(ResultCode.UNAVAILABLE_ERROR.getValue(), result.getResultCode());
        // With no registration in place, a tap carrying even a default agent is not delivered and
        // returns false.
        assertEquals(false, InterConnShareProvider.tap("tap_share", InternalShareAgentClient.getDefaultInstance()));
    }
}
