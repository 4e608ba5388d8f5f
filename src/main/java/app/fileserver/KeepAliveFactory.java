package app.fileserver;

import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.keepalive.KeepAliveMessageFactory;

/**
 * Keep-alive messages are Packets of type 16384 whose Integer body is 1 for a request or 2 for a
 * response. Sessions without a true "keep_alive" attribute neither send nor recognise them.
 */
public class KeepAliveFactory implements KeepAliveMessageFactory {

    public final boolean isKeepAliveMessage(Object message, int keepAliveType) {
        if (message instanceof Packet) {
            Packet m = (Packet) message;

            if (m.getType() == 16384) {
                Object o = m.getBody();

                if (o instanceof Integer) {
                    if ((((Integer) o).intValue() == keepAliveType)) {
                        return true;
                    }
                }
            }
        }

        return false;
    }

    public final Boolean isKeepAliveEnabled(IoSession session) {
        // An absent or non-Boolean attribute counts as disabled.
        Object o = session.getAttribute("keep_alive");

        if (o instanceof Boolean) {
            return (Boolean) o;
        } else {
            return Boolean.FALSE;
        }
    }

    @Override
    public Object getRequest(IoSession iosession) {
        if (!isKeepAliveEnabled(iosession)) {
            // Returning null means no keep-alive request is sent for this session.
            return null;
        }

        return new Packet(16384, Integer.valueOf(1));
    }

    @Override
    public Object getResponse(IoSession iosession, Object message) {
        if (!isKeepAliveEnabled(iosession)) {
            return null;
        }

        return new Packet(16384, Integer.valueOf(2));
    }

    @Override
    public boolean isRequest(IoSession iosession, Object message) {
        if (!isKeepAliveEnabled(iosession)) {
            return false;
        }

        return isKeepAliveMessage(message, 1);
    }

    @Override
    public boolean isResponse(IoSession iosession, Object message) {
        if (!isKeepAliveEnabled(iosession)) {
            return false;
        }

        return isKeepAliveMessage(message, 2);
    }
}
