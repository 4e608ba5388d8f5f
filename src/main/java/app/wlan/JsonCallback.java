package app.wlan;

import org.json.JSONObject;

/**
 * Callback receiving a single JSON object result.
 */
public interface JsonCallback {
    void onResult(JSONObject jsonObject);
}
