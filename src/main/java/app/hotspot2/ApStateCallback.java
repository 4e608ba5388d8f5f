package app.hotspot2;

import app.share.SolleToLog;
import app.softap.ApEventListener;
import app.wifi.ApCredentials;

import com.oplus.solleto.connection.softap.SoftApController;

import kotlin.jvm.internal.Ref.ObjectRef;

import java.util.concurrent.CountDownLatch;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every AP event releases the latch in a finally block, so the waiting enableHotspot wakes on the
 * first one, whatever its outcome.
 */
public final class ApStateCallback implements ApEventListener {
    public final ObjectRef apInfo;
    public final CountDownLatch latch;

    public ApStateCallback(ObjectRef apInfoRef, CountDownLatch countDownLatch) {
        this.apInfo = apInfoRef;
        this.latch = countDownLatch;
    }

    @Override
    public void onApEnableFailed() {
        try {
            SolleToLog.info("AccessoryHotspotDispatcher", "enable_hotspot: onApEnableFailed");
            AccessoryHotspotDispatcher.restoreHotspotFor(AccessoryHotspotDispatcher.INSTANCE, "enable_hotspot onApEnableFailed");
        } finally {
            this.latch.countDown();
        }
    }

    @Override
    public void onApClosed() {
        try {
            SolleToLog.info("AccessoryHotspotDispatcher", "enable_hotspot: onAPClosed");
        } finally {
            this.latch.countDown();
        }
    }

    /**
     * Publishes the AP's ssid and psk as JSON once both are known.
     */
    @Override
    public void onApEnabled() {
        // The info is stored only when credentials exist with a non-empty ssid and psk. Otherwise
        // it is set to null and the hotspot is restored. It is written before the latch is
        // released, so the waiter sees it.
        try {
            ApCredentials credentials = SoftApController.Companion.getInstance().getCredentials();
            if (credentials != null) {
                CharSequence ssid = credentials.getSsid();
                if (ssid != null && ssid.length() != 0) {
                    CharSequence psk = credentials.getPsk();
                    if (psk != null && psk.length() != 0) {
                        JSONObject jSONObject = new JSONObject();
                        jSONObject.put("ssid", credentials.getSsid());
                        jSONObject.put("psk", credentials.getPsk());
                        this.apInfo.element = jSONObject.toString();
                        SolleToLog.info("AccessoryHotspotDispatcher", "enable_hotspot: apInfo ready");
                        // The 60 s auto-restore is armed only on success.
                        AccessoryHotspotDispatcher.runScheduleAutoRestore(AccessoryHotspotDispatcher.INSTANCE);
                        return;
                    }
                }
            }
            SolleToLog.warn("AccessoryHotspotDispatcher", "enable_hotspot: apInfo invalid");
            this.apInfo.element = null;
            AccessoryHotspotDispatcher.restoreHotspotFor(AccessoryHotspotDispatcher.INSTANCE, "enable_hotspot apInfo invalid");
        } catch (JSONException exception) {
            SolleToLog.error("AccessoryHotspotDispatcher", "enable_hotspot: build apInfo json failed: " + exception.getLocalizedMessage(), exception);
            this.apInfo.element = null;
            AccessoryHotspotDispatcher.restoreHotspotFor(AccessoryHotspotDispatcher.INSTANCE, "enable_hotspot json failed");
        } finally {
            this.latch.countDown();
        }
    }

    /**
     * Client events are ignored here; isTaskRunning reads client state directly from
     * SoftApController.
     */
    @Override
    public void onClientConnected() {
    }

    @Override
    public void onClientDisconnected() {
    }
}
