package app.transfer;

import fh.l_2;

import file.receiver.TransferMessage;

import rg.j_2;

public interface TransferSession {
    j_2 getEndpoint();
    file.receiver.TransferSession getConnection();
    void sendMessage(TransferMessage transferMessage);
    void setListener(SessionListener listener);

    void close();

    abstract class SessionHelper {
        public static j_2 getEndpointOrDefault(final TransferSession transferSession) {
            j_2 channelMessage;
            file.receiver.TransferSession taskList = transferSession.getConnection();
            if (taskList != null && (channelMessage = taskList.getTaskList()) != null) {
                return channelMessage;
            }
            return new j_2("", -1);
        }

        public static void sendPacket(final TransferSession transferSession, final TransferMessage transferMessage) {
            l_2.f(transferMessage, "msg");
            file.receiver.TransferSession taskList = transferSession.getConnection();
            if (taskList != null) {
                taskList.removeTask(transferMessage);
            }
        }
    }

    public interface SessionListener {
        void onPacketReceived(TransferMessage transferMessage);
        void onPacketSent(TransferMessage transferMessage);
    }
}
