package ble;

import app.share.SolleToLog;

import com.oplus.solleto.ios.nfc.NfcIosManager;

/**
 * Runs when NFC prepare succeeds for an iOS peer. It forwards the payload, sets the NFC
 * peer-connect value 3 and unregisters the prepare callback.
 */
public class NfcSuccessCallback implements NfcIosManager.PrepareCallback {
    public final BleServerCallback callback;
    public final String payload;

    public NfcSuccessCallback(BleServerCallback bleServerCallback, String payload) {
        this.callback = bleServerCallback;
        this.payload = payload;
    }

    @Override
    public void onSuccess() {
        SolleToLog.d("BleServer", "onSuccess");
        NfcIosManager.getInstance().setActive(true);
        this.callback.handleConnectInfo(this.payload);
        BleServerImpl.setNfcPeerConnect(this.callback.server, 3);
        NfcIosManager.getInstance().unregisterPrepareCallback();
    }
}
