/*
 * Base for plugins that report availability for a Context and handle Gson JSON; init is optional.
 */
package app.plugin;

import android.content.Context;

import com.google.gson.JsonObject;

public abstract class PluginHandler {
    public abstract boolean isAvailable(Context context);

    public abstract void handle(JsonObject json);

    public void init(Context context) {
    }
}
