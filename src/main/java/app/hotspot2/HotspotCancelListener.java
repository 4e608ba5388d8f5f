package app.hotspot2;

import com.oplus.solleto.ios.nfc.NfcIosManager;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Each outcome unregisters this listener and releases the latch once. The flag is set before
 * countDown, so the waiter reads true after await returns.
 */
public final class HotspotCancelListener implements NfcIosManager.TaskCallback {
    public final AtomicBoolean succeeded;
    public final CountDownLatch latch;

    public HotspotCancelListener(AtomicBoolean atomicBoolean, CountDownLatch countDownLatch) {
        this.succeeded = atomicBoolean;
        this.latch = countDownLatch;
    }

    @Override
    public void onCancel() {
        NfcIosManager.Companion.getInstance().clearSecondaryCallback(this);
        this.latch.countDown();
    }

    @Override
    public void onSuccess() {
        this.succeeded.set(true);
        NfcIosManager.Companion.getInstance().clearSecondaryCallback(this);
        this.latch.countDown();
    }
}
