// Stand-in for the card service SDK (com.oplus.pantanal.seedling, another program): the app's end
// of the card service. Each call goes to SeedlingHost, the stand-in for the card service itself.
package com.oplus.pantanal.seedling.util;

import android.content.Context;

import com.oplus.pantanal.seedling.SeedlingHost;
import com.oplus.pantanal.seedling.bean.SeedlingCard;
import com.oplus.pantanal.seedling.bean.SeedlingIntent;
import com.oplus.pantanal.seedling.intent.IIntentResultCallBack;
import com.oplus.pantanal.seedling.update.SeedlingCardOptions;

import org.json.JSONObject;

import java.util.UUID;

public final class SeedlingTool {
    private SeedlingTool() {
    }

    public static String genServiceInstanceId() {
        return UUID.randomUUID().toString();
    }

    /** Cards can show when the card service's program is installed. */
    public static boolean isSupportFluidCloud(Context context) {
        return SeedlingHost.isInstalled(context);
    }

    public static void registerResultCallBack(Context context, String[] actions) {
        SeedlingHost.getInstance().register(actions);
    }

    public static void unRegisterResultCallBack(Context context) {
        SeedlingHost.getInstance().unregister();
    }

    public static void sendSeedling(Context context, SeedlingIntent intent) {
        sendSeedling(context, intent, null);
    }

    public static void sendSeedling(Context context, SeedlingIntent intent, IIntentResultCallBack callBack) {
        SeedlingHost.getInstance().onIntent(context, intent, callBack);
    }

    public static void updateAllCardData(SeedlingCard card, JSONObject data, SeedlingCardOptions options) {
        SeedlingHost.getInstance().update(card, data, options);
    }

    public static void updateData(SeedlingCard card, JSONObject data, SeedlingCardOptions options) {
        SeedlingHost.getInstance().update(card, data, options);
    }
}
