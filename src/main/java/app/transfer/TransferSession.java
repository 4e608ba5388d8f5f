/*
 * Describes a session over a TransferConnection. Implementers supply the connection, a listener
 * and close, while the default endpoint and send behaviour are delegated to SessionHelper, which
 * works only through getConnection.
 */
package app.transfer;

import kotlin.jvm.internal.Intrinsics;

import file.receiver.TransferMessage;

import kotlin.Pair;

public interface TransferSession {
    default Pair getEndpoint() {
        return SessionHelper.getEndpointOrDefault(this);
    }

    file.receiver.TransferConnection getConnection();
    default void sendMessage(TransferMessage transferMessage) {
        SessionHelper.sendPacket(this, transferMessage);
    }

    void setListener(SessionListener listener);

    void close();

    abstract class SessionHelper {
        /**
         * Returns the connection's getTaskList() pair, or ("", -1) when there is no connection or
         * that pair is null.
         */
        public static Pair getEndpointOrDefault(final TransferSession transferSession) {
            Pair channelMessage;
            file.receiver.TransferConnection taskList = transferSession.getConnection();
            if (taskList != null && (channelMessage = taskList.getTaskList()) != null) {
                return channelMessage;
            }
            return new Pair("", -1);
        }

        /**
         * With no connection the message is dropped without error; otherwise it is handed to the
         * connection's removeTask.
         */
        public static void sendPacket(final TransferSession transferSession, final TransferMessage transferMessage) {
            Intrinsics.checkNotNullParameter(transferMessage, "msg");
            file.receiver.TransferConnection taskList = transferSession.getConnection();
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
