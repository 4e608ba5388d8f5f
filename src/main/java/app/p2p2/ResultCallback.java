package app.p2p2;

import org.json.JSONException;

public interface ResultCallback {

    /**
     * Implementations may throw JSONException, so every caller must catch or declare it.
     */
    void onResult(String result, String mdsValue) throws JSONException;
}
