package app.plugin;

import android.content.Context;

import com.google.gson.j_2;

public abstract class PluginHandler {
    public abstract boolean isAvailable(Context context);

    public abstract void handle(j_2 json);

    public void init(Context context) {
    }
}
