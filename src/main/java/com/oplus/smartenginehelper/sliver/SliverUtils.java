package com.oplus.smartenginehelper.sliver;

import kotlin.jvm.internal.Intrinsics;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class SliverUtils {

    public static final SliverUtils INSTANCE = new SliverUtils();

    private SliverUtils() {}

    /**
     * Sets key to value on every view whose "id" equals id, not just the first. For "onClick" the
     * value goes into the view's action array. It replaces the first action of type "activity", or
     * is appended when there is none. A missing array is created holding only the value.
     */
    public final void tryReplaceOrAdd(JSONArray jsonArray, String id, String key, Object value)
            throws JSONException {
        Intrinsics.checkNotNullParameter(jsonArray, "jsonArray");
        Intrinsics.checkNotNullParameter(id, "id");
        Intrinsics.checkNotNullParameter(key, "key");
        Intrinsics.checkNotNullParameter(value, "value");
        int viewsSize = jsonArray.length();
        for (int index = 0; index < viewsSize; index++) {
            JSONObject view = jsonArray.optJSONObject(index);
            // Throws JSONException when a view has no "type", even if its id would not match.
            view.getString("type");
            if (Intrinsics.areEqual(id, view.optString("id"))) {
                if (Intrinsics.areEqual("onClick", key)) {
                    JSONArray actions = view.optJSONArray(key);
                    if (actions != null) {
                        int length = actions.length();
                        int i = 0;
                        // find the first "activity" action to replace, -1 if none
                        while (true) {
                            if (i >= length) {
                                i = -1;
                                break;
                            }
                            JSONObject action = actions.optJSONObject(i);
                            if (action != null && Intrinsics.areEqual("activity", action.optString("type"))) {
                                break;
                            }
                            i++;
                        }
                        if (i == -1) {
                            actions.put(value);
                        } else {
                            // Overwrites in place, so the positions of the other actions are kept.
                            actions.put(i, value);
                        }
                    } else {
                        JSONArray newActions = new JSONArray();
                        newActions.put(value);
                        view.put(key, newActions);
                    }
                } else {
                    view.put(key, value);
                }
            }
        }
    }
}
