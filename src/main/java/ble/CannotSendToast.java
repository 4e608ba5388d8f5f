package ble;

import android.widget.Toast;

import com.oplus.solleto.SolleToApplication;
import com.oplus.solleto.StringResources;

/**
 * A Runnable so the toast can be posted to a thread with a Looper, as Toast requires.
 */
public class CannotSendToast implements Runnable {
    public final BleServerCallback callback;

    public CannotSendToast(BleServerCallback bleServerCallback) {
        this.callback = bleServerCallback;
    }

    @Override
    public void run() {
        // Duration 0 is Toast.LENGTH_SHORT.
        Toast.makeText(SolleToApplication.getContext(), SolleToApplication.getContext().getText(StringResources.sender_cannot_send_content), Toast.LENGTH_SHORT).show();
    }
}
