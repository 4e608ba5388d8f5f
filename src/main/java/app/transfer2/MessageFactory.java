package app.transfer2;

import io.netty.handler.codec.http.websocketx.TextWebSocketFrame;

import org.json.JSONObject;

import transfer.TransferMessage;

/**
 * Builds outgoing transfer messages and classifies parsed incoming ones by their name and kind.
 */
public abstract class MessageFactory {

    public static TransferMessage createAck(int type, String name) {
        return createAckWithPayload(type, name, null);
    }

    /**
     * Wire text is "ack:type:name", plus "?json" only when payload is non-null. Type 3 makes
     * MessageManager.sendMessage pass it to transfer.sendMessage.
     */
    public static TransferMessage createAckWithPayload(int type, String name, JSONObject payload) {
        WebSocketMessage message = new WebSocketMessage(type, name, payload);
        message.setKind("ack");
        String text = message.serialize();
        TextWebSocketFrame frame = new TextWebSocketFrame(text);
        // 3: command message carrying a websocket frame
        return new TransferMessage(3, frame);
    }

    public static TransferMessage createAction(int type, String name, JSONObject payload) {
        WebSocketMessage message = new WebSocketMessage(type, name, payload);
        message.setKind("action");
        String text = message.serialize();
        TextWebSocketFrame frame = new TextWebSocketFrame(text);
        return new TransferMessage(3, frame);
    }

    /**
     * Type 2 makes MessageManager.sendMessage pass it to transfer.sendRequest. The string payload
     * names the request.
     */
    public static TransferMessage createFilesMessage() {
        // 2: http message
        return new TransferMessage(2, "files");
    }


    public static TransferMessage createDownloadStartMessage() {
        return new TransferMessage(2, "download_start");
    }

    /**
     * Each predicate needs both name and kind to match. A null message, or a null name or kind,
     * gives false because equals is called on the literal.
     */
    public static boolean isSendRequestAck(WebSocketMessage wsm) {
        return wsm != null && "sendRequest".equals(wsm.getName()) && "ack".equals(wsm.getKind());
    }

    public static boolean isStatisticAction(WebSocketMessage wsm) {
        return wsm != null && "statistic".equals(wsm.getName()) && "action".equals(wsm.getKind());
    }

    public static boolean isStatusAction(WebSocketMessage wsm) {
        return wsm != null && "status".equals(wsm.getName()) && "action".equals(wsm.getKind());
    }

    public static boolean isStatusAck(WebSocketMessage wsm) {
        return wsm != null && "status".equals(wsm.getName()) && "ack".equals(wsm.getKind());
    }

    public static boolean isSendRequestAction(WebSocketMessage wsm) {
        return wsm != null && "sendRequest".equals(wsm.getName()) && "action".equals(wsm.getKind());
    }

    public static boolean isWlanChangedAction(WebSocketMessage wsm) {
        return wsm != null && "wlanChanged".equals(wsm.getName()) && "action".equals(wsm.getKind());
    }

    public static boolean isWlanBandwidthAction(WebSocketMessage wsm) {
        return wsm != null && "wlanBandwidth".equals(wsm.getName()) && "action".equals(wsm.getKind());
    }

    public static boolean isWlanBandwidthAck(WebSocketMessage wsm) {
        return wsm != null && "wlanBandwidth".equals(wsm.getName()) && "ack".equals(wsm.getKind());
    }

    /**
     * The kind tested here is "extra", not "action" or "ack".
     */
    public static boolean isExtrasExtra(WebSocketMessage message) {
        return message != null && "extras".equals(message.getName()) && "extra".equals(message.getKind());

    }

    public static boolean isVersionNegotiationAction(WebSocketMessage wsm) {
        return wsm != null && "versionNegotiation".equals(wsm.getName()) && "action".equals(wsm.getKind());
    }

    public static boolean isVersionNegotiationAck(WebSocketMessage wsm) {
        return wsm != null && "versionNegotiation".equals(wsm.getName()) && "ack".equals(wsm.getKind());
    }
}
