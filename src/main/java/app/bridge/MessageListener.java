package app.bridge;

import sendtask.AccessoryType;

import app.share.SenderTaskInfoCollector;

/**
 * canHandle tells whether onMessage should receive the given message.
 */
public interface MessageListener {
    void onMessage(AccessoryType transfer, String msg, SenderTaskInfoCollector taskInfoCollector);

    void onClosed();

    boolean canHandle(String msg);
}
