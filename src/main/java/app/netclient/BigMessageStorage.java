package app.netclient;

import app.share.SolleToLog;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps serialized JSON messages under random ids and hands back a small info object that carries
 * the id instead of the message.
 */
public class BigMessageStorage {

    /**
     * Maps id to JSON text. It is not synchronized, and nothing in this class removes entries.
     */
    public final Map messages;

    public BigMessageStorage() {
        messages = new HashMap<String, String>();
    }

    public JSONObject storeMessage(String taskId, JSONObject jsonObject){
        String messageId = generateMessageId();
        // A collision is only logged, and the put below then overwrites the earlier message.
        if (messages.containsKey(messageId)){
            SolleToLog.logError("BigMessageStorage", "cant get random message now hash map = " + messages.keySet());
        }
        SolleToLog.logDebug("BigMessageStorage", "generate message id " + messageId + " for message " + jsonObject);
        messages.put(messageId, jsonObject.toString());
        JSONObject httpInfo = new JSONObject();
        try {
            httpInfo.put("taskId", taskId);
            httpInfo.put("isMessageSend", "true");
            httpInfo.put("messageId", messageId);
        }catch (JSONException e){
            SolleToLog.logWarn("BigMessageStorage", "create http info error " + e.getMessage());
        }
        return httpInfo;
    }

    /**
     * Picks 16 letters out of 52, which gives 52^16, about 2.9e27, possible ids.
     */
    public final String generateMessageId() {
        final String CHARACTERS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz";

        SecureRandom random = new SecureRandom();
        StringBuilder mid = new StringBuilder(16);

        for (int i = 0; i < 16; i++) {
            int index = random.nextInt(CHARACTERS.length());
            mid.append(CHARACTERS.charAt(index));
        }
        return mid.toString();
    }

    /**
     * Returns null for an unknown id.
     */
    public String getMessage(String messageId) {
        return (String) messages.get(messageId);
    }
}
