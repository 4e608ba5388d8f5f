package com.oplus.solleto.seeding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.oplus.pantanal.seedling.SeedlingHost;
import com.oplus.solleto.KeepForeService;
import com.oplus.solleto.OplusSolletoState;
import com.oplus.solleto.StringResources;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.time.Duration;

import app.solleto.device.SolletoDeviceHolder;

/**
 * A send's card as the send code drives it (TaskPreparePhase starts it, TransferTask reports the
 * progress, the server the end): the card service gets each value, and the keep-alive service
 * runs in the foreground while the card shows.
 */
@RunWith(RobolectricTestRunner.class)
public class SendingSeedlingCardTest {

    /**
     * The card of a finished task ends 3 s after its last data, which frees its slot; the worker
     * that pushed that data posts the end after the card service has it. A keep-alive stop that
     * comes under 500 ms after the start waits 500 ms on the wall clock.
     */
    @After
    public void endCards() throws InterruptedException {
        CardService.waitFor("the cards to end", () -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            return !SolleToSeedlingManager.INSTANCE.isCardShowing();
        });
        Thread.sleep(700);
    }

    private SeedlingHost.HostCard startCard(Application app, SeedlingHost host, String taskId) throws Exception {
        SolletoDeviceHolder receiver = new SolletoDeviceHolder();
        receiver.setState(OplusSolletoState.READY);
        SendingSeedlingCard card = SendingSeedlingCard.getInstance();
        card.saveDataInfo(taskId, new SendingSeedlingCard.DataInfo("2048", "Pad", "image/jpeg", "a.jpg", null, 1, receiver));
        card.startSeedling(app, true, taskId);
        CardService.waitFor("the card to show", () -> card.isCardShowing(taskId));
        return host.getCards().get(0);
    }

    @Test
    public void progressThenDoneReachTheCard() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        SeedlingHost host = CardService.install(app);
        SeedlingHost.HostCard shown = startCard(app, host, "task-progress");
        SendingSeedlingCard card = SendingSeedlingCard.getInstance();

        card.updatePercentCard(app, "task-progress", 30);
        CardService.waitFor("30 %", () -> shown.data.optInt("progress") == 30);
        assertTrue(shown.data.optString("send_panel_title").contains("30"));

        card.updateCompleteCard(app, "task-progress");
        String done = app.getString(StringResources.main_solleto_state_succes);
        CardService.waitFor("the done card", () -> done.equals(shown.data.optString("send_panel_title")));
        assertEquals("{{$r('lotties.success')}}", shown.data.optString("lottie_ad"));
    }

    @Test
    public void updatesBeforeTheCardShowsWaitForItAndDoneStays() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        SeedlingHost host = CardService.install(app);
        SolletoDeviceHolder receiver = new SolletoDeviceHolder();
        receiver.setState(OplusSolletoState.READY);
        SendingSeedlingCard card = SendingSeedlingCard.getInstance();
        card.saveDataInfo("task-early", new SendingSeedlingCard.DataInfo("2048", "Pad", "image/jpeg", "a.jpg", null, 1, receiver));
        card.startSeedling(app, true, "task-early");
        // The card service has not shown the card yet: the updates wait, and done wins.
        card.updatePercentCard(app, "task-early", 30);
        card.updateCompleteCard(app, "task-early");
        card.updatePercentCard(app, "task-early", 40);

        String done = app.getString(StringResources.main_solleto_state_succes);
        CardService.waitFor("the done card", () -> !host.getCards().isEmpty()
                && done.equals(host.getCards().get(0).data.optString("send_panel_title")));
        assertEquals(1, host.getCards().get(0).updates.size());
    }

    @Test
    public void keepForeServiceRunsWhileTheCardShows() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        SeedlingHost host = CardService.install(app);
        SeedlingHost.HostCard shown = startCard(app, host, "task-keep");

        Intent started = shadowOf(app).getNextStartedService();
        assertNotNull(started);
        assertEquals(KeepForeService.class.getName(), started.getComponent().getClassName());
        assertEquals(shown.card.getServiceId(), started.getStringExtra("serviceId"));
        ServiceController<KeepForeService> service = Robolectric.buildService(KeepForeService.class, started).create().startCommand(0, 1);
        assertEquals(111, shadowOf(service.get()).getLastForegroundNotificationId());
        assertFalse(shadowOf(service.get()).isForegroundStopped());
        assertNull(shadowOf(app).getNextStoppedService());

        // The done card ends 3 s later, and the keep-alive service with it.
        SendingSeedlingCard.getInstance().updateCompleteCard(app, "task-keep");
        Intent[] stopped = new Intent[1];
        CardService.waitFor("the keep-alive service to stop", () -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            stopped[0] = shadowOf(app).getNextStoppedService();
            return stopped[0] != null;
        });
        assertEquals(KeepForeService.class.getName(), stopped[0].getComponent().getClassName());
        assertNull(host.getCard(shown.card.getServiceInstanceId()));
    }
}
