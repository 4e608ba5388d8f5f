package app.transfer2;

import android.text.TextUtils;

import app.share.FormatUtils;
import app.share.SolleToLog;

import org.json.JSONObject;

public class WebSocketMessage {
    public String kind;
    public int type;
    public String name;
    public JSONObject payload;

    public WebSocketMessage(int type, String name, JSONObject payload) {
        this.type = type;
        this.name = name;
        this.payload = payload;
    }

    public WebSocketMessage(String text)   {
        parse(text);
    }

    public void setKind(String kind) {
        this.kind = kind;
    }

    // Format: kind:type:name[?json]
    public final void parse(String text) {
        if (TextUtils.isEmpty(text)) {
            SolleToLog.logWarn("NettyWebSocketMessage", "WebMessage is empty!");
            return;
        }
        // Without "?", the whole text is split on ':'. With fewer than three parts, kind, type and
        // name stay unset. Extra parts are ignored.
        if (!text.contains("?")) {
            String[] messages = text.split(":");
            if (messages.length >= 3) {
                kind = messages[0];
                type = FormatUtils.parseIntSafe(messages[1]);
                name = messages[2];
            }
        } else {
            // Only the first "?" separates the header, so the JSON may itself contain "?".
            int index = text.indexOf("?");
            String typeTag = text.substring(0, index);
            // Example: ack:2:status?{"a":1} gives kind "ack", type 2, name "status" and payload
            // {"a":1}. Invalid JSON still sets kind, type and name, but leaves payload null.
            String payloadStr = text.substring(index+1);
            try {
                String[] messages = typeTag.split(":");
                if (messages.length >= 3) {
                    kind = messages[0];
                    type = FormatUtils.parseIntSafe(messages[1]);
                    name = messages[2];
                }
                payload = new JSONObject(payloadStr);
            } catch (Exception e) {
                SolleToLog.logWarn("NettyWebSocketMessage", "can not create complex websocketmsg! " + text);
            }
        }
    }

    public int getType() {
        return type;
    }

    public JSONObject getPayload() {
        return payload;
    }

    public String getName() {
        return name;
    }

    public String getKind() {
        return kind;
    }

    /**
     * A null kind or name is written as "null". A name containing ':' or '?' does not parse back
     * to the same fields.
     */
    public String serialize(){
        StringBuilder sb = new StringBuilder();
        sb.append(kind).append(":").append(type);
        sb.append(":").append(name);

        if (payload != null) {
            sb.append("?").append(payload);
        }
        return sb.toString();
    }
}
