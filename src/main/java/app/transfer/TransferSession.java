package app.transfer;

import kotlin.jvm.internal.Intrinsics;

import file.receiver.TransferMessage;

import kotlin.Pair;

public interface TransferSession {
    Pair getEndpoint();
    file.receiver.TransferSession getConnection();
    void sendMessage(TransferMessage transferMessage);
    void setListener(SessionListener listener);

    void close();

    abstract class SessionHelper {
        public static Pair getEndpointOrDefault(final TransferSession transferSession) {
            Pair channelMessage;
            file.receiver.TransferSession taskList = transferSession.getConnection();
            if (taskList != null && (channelMessage = taskList.getTaskList()) != null) {
                return channelMessage;
            }
            return new Pair("", -1);
        }

        public static void sendPacket(final TransferSession transferSession, final TransferMessage transferMessage) {
            Intrinsics.checkNotNullParameter(transferMessage, "msg");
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
