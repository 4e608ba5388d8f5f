/*
 * Each test builds a fresh ReceivingHost first, because its constructor resets shared process
 * state and sets up packages, Bluetooth and permissions before any app component runs. The test
 * then drives receiving through the quick settings tile, the settings fragment, the inline panel,
 * the security check or the switch-timeout alarm, and reads the result from the "solleto_state"
 * system setting: 1 after turning on from the tile, 2 for contacts only, 0 for off.
 * fireSwitchTimeout shares the tile-on steps between the two timeout tests and then fires the
 * alarm the server scheduled.
 */
package com.oplus.solleto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.bluetooth.BluetoothManager;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;
import android.service.quicksettings.Tile;

import com.oplus.quicksettings.OplusTileManager;

import com.oplus.solleto.ui.HelpActivity;
import com.oplus.solleto.ui.SecurityCheckActivity;
import com.oplus.solleto.ui.ShareSettingsFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;

import java.time.Duration;

import app.share.SettingUtils;

/** Receiving on, contacts-only or off from the tile, the settings, the inline panel. */
@RunWith(RobolectricTestRunner.class)
public class ReceivingSwitchTest {

    /**
     * Falls back to -1 when the setting was never written, which matches none of the 0, 1 and 2
     * the tests expect.
     */
    private int state(ReceivingHost host) {
        return Settings.System.getInt(host.app.getContentResolver(), "solleto_state", -1);
    }

    /**
     * Reads the tile state through OplusTileManager, keyed by the tile service's component name,
     * rather than from the SolletoTileService instance.
     */
    private int tileState(ReceivingHost host) {
        return OplusTileManager.getInstance().getOplusTile(
                new ComponentName(host.app, SolletoTileService.class)).getState();
    }

    @Test
    public void tileClickTurnsReceivingOnThenOff() throws Exception {
        ReceivingHost host = new ReceivingHost(ReceivingHost.PERMISSIONS);
        SolletoTileService tile = host.bindTile();

        // The click only asks for the server; runStartedServer creates and starts it if the next
        // started service is the server, then idles the main looper.
        tile.onClick();
        host.runStartedServer();
        // The server goes online 100 ms later on its own thread.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Work the server posts to its own thread runs only when that looper is idled too.
        shadowOf(host.server.get().serverThread.getLooper()).idle();
        assertEquals(1, state(host));
        assertTrue(SettingUtils.serviceBound);
        assertSame(host.server.get(), SettingUtils.server);
        BluetoothManager bluetooth = host.app.getSystemService(BluetoothManager.class);
        // A count above zero shows the server started BLE advertising through the shadow
        // advertiser.
        assertTrue(shadowOf(bluetooth.getAdapter().getBluetoothLeAdvertiser()).getAdvertisementRequestCount() > 0);
        assertEquals(Tile.STATE_ACTIVE, tileState(host));

        Thread.sleep(350); // the tile drops clicks closer than 300 ms
        tile.onClick();
        // The second click stops the server, so no runStartedServer is needed; idling delivers the
        // stop.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, state(host));
        assertFalse(SettingUtils.serviceBound);
        assertEquals(Tile.STATE_INACTIVE, tileState(host));
        // Checks that the stop request named the server class, not merely that some service
        // stopped.
        assertEquals(SolleToServer.class.getName(),
                shadowOf(host.app).getNextStoppedService().getComponent().getClassName());
    }

    @Test
    public void contactsInSettingsSetsState2() throws Exception {
        ReceivingHost host = new ReceivingHost(ReceivingHost.PERMISSIONS);
        // setup() takes the activity through create, start and resume so the settings fragment is
        // attached; the idle runs posted work before the fragment lookup.
        ActivityController<HelpActivity> help = Robolectric.buildActivity(HelpActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        ShareSettingsFragment settings = (ShareSettingsFragment) help.get().getSupportFragmentManager()
                .findFragmentById(IdResources.settings_layout);

        // performClick runs the preference's change handling synchronously, so the state is
        // checked with no looper idle.
        settings.contactsPreference.performClick();
        assertEquals(2, state(host));
        assertTrue(settings.contactsPreference.isChecked());
        assertFalse(settings.allPreference.isChecked());
    }

    @Test
    public void contactsInInlinePanelSetsState2() throws Exception {
        ReceivingHost host = new ReceivingHost(ReceivingHost.PERMISSIONS);
        SolleToSysUiInlineViewService panel = Robolectric.buildService(SolleToSysUiInlineViewService.class).create().get();
        // The inline view must be created and then resumed before its radio buttons show the
        // current state; on a fresh host "off" is selected.
        panel.createInlineView("solleto", new Bundle(), panel);
        panel.onHostViewResume("solleto", new Bundle());
        assertTrue(panel.rbReceptionOff.isChecked());

        // The click goes to the contacts row container, not to its radio button, which must still
        // end up checked.
        panel.rootReceptionContacts.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, state(host));
        assertTrue(panel.rbReceptionContacts.isChecked());
    }

    @Test
    public void missingPermissionOpensSecurityCheckAndGrantingTurnsReceivingOn() throws Exception {
        // Only the two component-safe permissions are granted, so the location, Bluetooth and
        // other permissions are missing when the tile is clicked.
        ReceivingHost host = new ReceivingHost("oplus.permission.OPLUS_COMPONENT_SAFE", "oppo.permission.OPPO_COMPONENT_SAFE");
        host.bindTile().onClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent check = shadowOf(host.app).getNextStartedActivity();
        assertEquals("oplus.intent.action.SECURITY_CHECK", check.getAction());
        // Checked as "not 1" rather than 0, since the setting may still be unset (-1) here.
        assertTrue(state(host) != 1);

        ActivityController<SecurityCheckActivity> activity = Robolectric.buildActivity(SecurityCheckActivity.class, check).setup();
        // The activity requested the permissions during setup; the request carries the code and
        // list that the result must echo back.
        ShadowActivity.PermissionsRequest request = shadowOf(activity.get()).getLastRequestedPermission();
        assertNotNull(request);
        // Permissions are granted before the result is delivered, so the app's own check finds
        // them.
        shadowOf(host.app).grantPermissions(ReceivingHost.PERMISSIONS);
        // A zero-filled array reports every permission as PERMISSION_GRANTED, whose value is 0.
        int[] results = new int[request.requestedPermissions.length];
        activity.get().onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
        // After the grant the app starts the server, which runStartedServer creates here.
        host.runStartedServer();
        assertEquals(1, state(host));
    }

    /** Receiving on from the tile, then the switch timeout the server set fires. */
    private void fireSwitchTimeout(ReceivingHost host, String... revoked) throws Exception {
        host.bindTile().onClick();
        host.runStartedServer();
        assertEquals(1, state(host));
        // Permissions are revoked only after receiving is on, so only the timeout handling sees
        // them missing.
        shadowOf(host.app).denyPermissions(revoked);

        ShadowAlarmManager alarms = shadowOf(host.app.getSystemService(AlarmManager.class));
        ShadowAlarmManager.ScheduledAlarm timeout = null;
        // Scans every scheduled alarm and keeps the last one whose intent has the timeout action.
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            if ("oplus.action.solleto.switch.timeout".equals(shadowOf(alarm.operation).getSavedIntent().getAction())) {
                timeout = alarm;
            }
        }
        assertNotNull(timeout);
        // Sending the alarm's PendingIntent delivers it at once instead of advancing the clock.
        timeout.operation.send();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void switchTimeoutFallsBackToContacts() throws Exception {
        ReceivingHost host = new ReceivingHost(ReceivingHost.PERMISSIONS);
        fireSwitchTimeout(host);
        // The timeout falls back to contacts only (2) and the server is unbound.
        assertEquals(2, state(host));
        assertFalse(SettingUtils.serviceBound);
    }

    @Test
    public void switchTimeoutTurnsReceivingOffWithoutContactsPermission() throws Exception {
        ReceivingHost host = new ReceivingHost(ReceivingHost.PERMISSIONS);
        fireSwitchTimeout(host, "android.permission.READ_CONTACTS");
        // With READ_CONTACTS revoked the timeout turns receiving off (0) instead.
        assertEquals(0, state(host));
    }
}
