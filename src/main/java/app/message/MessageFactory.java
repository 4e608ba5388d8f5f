package app.message;

import android.net.Uri;

import java.io.File;

public class MessageFactory {
    /**
     * volatile lets the unlocked first check see a fully constructed instance.
     */
    public static volatile MessageFactory instance = null;

    public static MessageFactory getInstance() {
        if (instance == null){
            synchronized(MessageFactory.class){
                if (instance == null){
                    instance = new MessageFactory();
                }
            }
        }
        return instance;
    }

    /**
     * Commands use type 1 and are always reserved, so they are held rather than dropped before a
     * connection.
     */
    public CommandMessage createCommand(int code, String text) {
        return createCommandWithReserve(code, text, true);
    }

    public CommandMessage createCommandWithReserve(int code, String text, boolean async) {
        CommandMessage msg = new CommandMessage(code, text, async);
        msg.setType(1);
        msg.setReserve(true);
        return msg;
    }

    public CommandMessage createArgsCommand(int code, String[] args) {
        return createArgsCommandWithReserve(code, args, true);
    }

    public CommandMessage createArgsCommandWithReserve(int code, String[] args, boolean async) {
        CommandMessage msg = new CommandMessage(code, args, async);
        msg.setType(1);
        msg.setReserve(true);
        return msg;
    }

    /**
     * File messages use type 0 and are not reserved, so sendMessage drops them before a
     * connection. A non-null uri makes the send go by Uri.
     */
    public FileMessage createFileMessage(final Uri uri, final File file, final String text, final int timeout, Message2.MessageCallback onComplete, boolean persistent) {
        FileMessage msg = new FileMessage(file, text, timeout, persistent);
        msg.setType(0);
        msg.setCallback(onComplete);
        msg.setUri(uri);
        return msg;
    }

    /**
     * Start position 0, persistent, no callback. The type argument is stored as the message's
     * timeout.
     */
    public FileMessage createUriMessage(final Uri uri, final String name, final int type, final long fileSize) {
        FileMessage msg = new FileMessage(uri, name, type, fileSize, 0, true);
        msg.setType(0);
        return msg;
    }

    public FileMessage createUriMessageWithCallback(final Uri uri, final String name, final int type, final long fileSize, Message2.MessageCallback onComplete, boolean persistent) {
        // Uri sends made with a callback start at position 32.
        FileMessage msg = new FileMessage(uri, name, type, fileSize, 32, persistent);
        msg.setType(0);
        msg.setCallback(onComplete);
        return msg;
    }

    public FileMessage createFileMessageWithCallback(final File file, final String name, final int timeout, final long fileSize, Message2.MessageCallback onComplete, boolean persistent) {
        // File sends made with a callback start at position 16 and use the given file size.
        FileMessage msg = new FileMessage(file, name, timeout, 16, persistent, fileSize);
        msg.setType(0);
        msg.setCallback(onComplete);
        return msg;
    }
}
