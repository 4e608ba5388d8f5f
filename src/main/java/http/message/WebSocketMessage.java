package http.message;

import android.text.TextUtils;

import app.share.FormatUtils;
import app.share.SolleToLog;

import org.json.JSONObject;

/**
 * In this class the payload field holds the command name and the command field holds the JSON.
 * getCommand and getPayload return them crosswise.
 */
public class WebSocketMessage {
    public String type;
    public int id;
    private String payload;
    private JSONObject command;

    public WebSocketMessage(String message) {
        parse(message);
    }

    public WebSocketMessage(int id, String payload, JSONObject command) {
        this.id = id;
        this.payload = payload;
        this.command = command;
    }

    // Format: type:id:command[?json]
    public final void parse(String message) {
        // Empty input leaves every field at its default, null or 0.
        if (TextUtils.isEmpty(message)) {
            SolleToLog.logWarn("NettyWebSocketMessage", "WebMessage is empty!");
            return;
        }
        if (!message.contains("?")) {
            // Fewer than three colon-separated parts leaves the fields unset. Parts after the
            // third are ignored, so a command containing ':' is cut short.
            String[] array = message.split(":");
            if (array.length >= 3) {
                type = array[0];
                id = FormatUtils.parseIntSafe(array[1]);
                payload = array[2];
            }
        } else {
            // The message is split at the first '?'. The JSON may itself contain '?' or ':', but
            // the command must not contain '?'.
            int q = message.indexOf("?");
            String header = message.substring(0, q);
            String json = message.substring(q + 1);
            try {
                String[] array = header.split(":");
                if (array.length >= 3) {
                    type = array[0];
                    id = FormatUtils.parseIntSafe(array[1]);
                    payload = array[2];
                }
                // Header fields are set before JSON parsing, so invalid JSON keeps type, id and
                // command name and leaves the JSON null.
                command = new JSONObject(json);
            } catch (Exception e) {
                SolleToLog.logWarn("NettyWebSocketMessage", "can not create complex websocketmsg! " + message);
            }
        }
    }

    public int getId() {
        return id;
    }

    public JSONObject getPayload() {
        return command;
    }

    public String getCommand() {
        return payload;
    }

    public String getType() {
        return type;
    }

    /**
     * Inverse of parse. Type "ack", id 7, command "status" and JSON {"taskId":"a"} give
     * ack:7:status?{"taskId":"a"}.
     */
    public String toWireString() {
        StringBuilder buffer = new StringBuilder();
        buffer.append(type)
                .append(":")
                .append(id)
                .append(":")
                .append(payload);
        if (command != null) {
            buffer.append("?")
                    .append(command.toString());
        }
        return buffer.toString();
    }

    public void setPayload(JSONObject payload) {
        this.command = payload;
    }

    public void setType(String type) {
        this.type = type;
    }

}
