/*
 * Immutable value pairing an integer type with any payload and an optional tag, for passing
 * between handlers. Every instance reports the same code, 1001. toString shows a text WebSocket
 * frame's text rather than the frame object itself.
 */
package file.receiver;

import io.netty.handler.codec.http.websocketx.TextWebSocketFrame;

public class TransferMessage {

    public final int code = 1001;

    public final int type;

    public final Object payload;

    public final String tag;

    /**
     * Messages built with this constructor have a null tag.
     */
    public TransferMessage(int type, Object payload) {
        this.type = type;
        this.payload = payload;
        this.tag = null;
    }

    public TransferMessage(int type, Object payload, String tag) {
        this.type = type;
        this.payload = payload;
        this.tag = tag;
    }

    public Object getPayload() {
        return payload;
    }

    public String getTag() {
        return tag;
    }

    public int getType() {
        return type;
    }

    public int getCode() {
        return code;
    }

    @Override
    public String toString() {
        if (payload instanceof TextWebSocketFrame) {
            return "type: " + type + "\r\n"
                    + ((TextWebSocketFrame) payload).text() + "\r\nhash: " + hashCode();
        }
        return "type: " + type + "\r\n"
                + (payload == null ? null : payload.toString()) + "\r\nhash: " + hashCode();
    }
}
