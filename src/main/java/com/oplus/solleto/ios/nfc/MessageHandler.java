package com.oplus.solleto.ios.nfc;

import android.os.Handler;
import android.os.Message;

import app.share.SolleToLog;

public final class MessageHandler extends Handler {
    @Override // android.os.Handler
    public void handleMessage(Message msg) {
        SolleToLog.debug(NfcIosServer.TAG, "handleMessage " + msg.what);
        super.handleMessage(msg);
    }
}
