// Stand-in for the card service (another program, the system's card host): it takes the app's
// seedling intents and card data, keeps the cards it was given with their data so that a test can
// read them, and answers through the app's SeedlingCardWidgetProvider as the card service does
// (create and show after a start, destroy after an end, the button events of a card). Answers are
// posted to the main looper, as they come from another process.
package com.oplus.pantanal.seedling;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.oplus.pantanal.seedling.bean.SeedlingCard;
import com.oplus.pantanal.seedling.bean.SeedlingHostEnum;
import com.oplus.pantanal.seedling.bean.SeedlingIntent;
import com.oplus.pantanal.seedling.bean.SeedlingIntentFlagEnum;
import com.oplus.pantanal.seedling.intent.IIntentResultCallBack;
import com.oplus.pantanal.seedling.update.SeedlingCardOptions;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class SeedlingHost {
    public static final String METHOD_EVENT = "onCardEvent";
    public static final String KEY_EVENT = "event";
    /** Version of the card pages this host runs. */
    public static final long UPK_VERSION_CODE = 2000000L;

    private static final SeedlingHost INSTANCE = new SeedlingHost();

    /** A card that the host shows: the data it shows now and each update it was given. */
    public static final class HostCard {
        public final SeedlingCard card;
        public JSONObject data = new JSONObject();
        public final List<JSONObject> updates = new ArrayList<>();
        public SeedlingCardOptions options;

        HostCard(SeedlingCard card) {
            this.card = card;
        }
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<SeedlingIntent> intents = new ArrayList<>();
    private final Map<String, HostCard> cards = new LinkedHashMap<>();
    private final List<String> registeredActions = new ArrayList<>();

    private SeedlingHost() {
    }

    public static SeedlingHost getInstance() {
        return INSTANCE;
    }

    public static boolean isInstalled(Context context) {
        try {
            context.getPackageManager().getPackageInfo(SeedlingHostEnum.StatusBar.getPkg(), 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public synchronized void register(String[] actions) {
        registeredActions.addAll(Arrays.asList(actions));
    }

    public synchronized void unregister() {
        registeredActions.clear();
    }

    public synchronized List<String> getRegisteredActions() {
        return new ArrayList<>(registeredActions);
    }

    public synchronized List<SeedlingIntent> getIntents() {
        return new ArrayList<>(intents);
    }

    /** The cards shown now, oldest first. */
    public synchronized List<HostCard> getCards() {
        return new ArrayList<>(cards.values());
    }

    public synchronized HostCard getCard(String instanceId) {
        return cards.get(instanceId);
    }

    /** Forgets every card and intent (a restart of the card service). */
    public synchronized void reset() {
        intents.clear();
        cards.clear();
        registeredActions.clear();
    }

    public void onIntent(Context context, SeedlingIntent intent, IIntentResultCallBack callBack) {
        final Context appContext = context.getApplicationContext();
        final boolean installed = isInstalled(appContext);
        final List<SeedlingCard> started = new ArrayList<>();
        final List<SeedlingCard> ended = new ArrayList<>();
        synchronized (this) {
            intents.add(intent);
            JSONObject extra = intent.getExtra();
            String instanceId = extra != null ? extra.optString("instanceId", "") : "";
            if (installed && intent.getFlag() == SeedlingIntentFlagEnum.START) {
                HostCard hostCard = cards.get(instanceId);
                if (hostCard == null) {
                    hostCard = new HostCard(new SeedlingCard(intent.getAction(), instanceId, UPK_VERSION_CODE));
                    cards.put(instanceId, hostCard);
                }
                merge(hostCard.data, parse(extra != null ? extra.optString("initData", null) : null));
                started.add(hostCard.card);
            } else if (installed && intent.getFlag() == SeedlingIntentFlagEnum.END) {
                Iterator<HostCard> iterator = cards.values().iterator();
                while (iterator.hasNext()) {
                    HostCard hostCard = iterator.next();
                    boolean match = instanceId.isEmpty()
                            ? intent.getAction().equals(hostCard.card.getServiceId())
                            : instanceId.equals(hostCard.card.getServiceInstanceId());
                    if (match) {
                        iterator.remove();
                        ended.add(hostCard.card);
                    }
                }
            }
        }
        handler.post(() -> {
            if (callBack != null) {
                callBack.onIntentResult(intent.getAction(), intent.getFlag().getFlag(), installed);
            }
            for (SeedlingCard card : started) {
                callProvider(appContext, SeedlingCardWidgetProvider.METHOD_CREATE, card, null);
                callProvider(appContext, SeedlingCardWidgetProvider.METHOD_SHOW, card, null);
            }
            for (SeedlingCard card : ended) {
                callProvider(appContext, SeedlingCardWidgetProvider.METHOD_DESTROY, card, null);
            }
        });
    }

    public synchronized void update(SeedlingCard card, JSONObject data, SeedlingCardOptions options) {
        if (card == null || data == null) {
            return;
        }
        HostCard hostCard = cards.get(card.getServiceInstanceId());
        if (hostCard == null) {
            return;
        }
        // The update holds all of the card's data: it takes the place of what the card showed.
        JSONObject copy = parse(data.toString());
        hostCard.updates.add(copy);
        hostCard.options = options;
        hostCard.data = copy;
    }

    /** A button of the card was tapped: the event goes to the app's provider. */
    public void click(Context context, String instanceId, String event) {
        HostCard hostCard = getCard(instanceId);
        if (hostCard == null) {
            return;
        }
        Bundle extras = new Bundle();
        extras.putString(KEY_EVENT, event);
        handler.post(() -> callProvider(context.getApplicationContext(), METHOD_EVENT, hostCard.card, extras));
    }

    /** The host asks the app for the data of a card it redraws. */
    public void requestData(Context context, String instanceId) {
        HostCard hostCard = getCard(instanceId);
        if (hostCard != null) {
            handler.post(() -> callProvider(context.getApplicationContext(),
                    SeedlingCardWidgetProvider.METHOD_UPDATE_DATA, hostCard.card, null));
        }
    }

    private static void callProvider(Context context, String method, SeedlingCard card, Bundle more) {
        String authority = findProviderAuthority(context);
        if (authority == null) {
            return;
        }
        Bundle extras = card.toBundle();
        if (more != null) {
            extras.putAll(more);
        }
        context.getContentResolver().call(Uri.parse("content://" + authority), method, null, extras);
    }

    private static String findProviderAuthority(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(),
                    PackageManager.GET_PROVIDERS);
            ProviderInfo[] providers = info.providers != null ? info.providers : new ProviderInfo[0];
            for (ProviderInfo provider : providers) {
                try {
                    if (SeedlingCardWidgetProvider.class.isAssignableFrom(Class.forName(provider.name))) {
                        return provider.authority;
                    }
                } catch (ClassNotFoundException ignored) {
                    // Not a class of this program.
                }
            }
        } catch (PackageManager.NameNotFoundException ignored) {
            // The app itself is always installed.
        }
        return null;
    }

    private static JSONObject parse(String json) {
        if (json == null || json.isEmpty()) {
            return new JSONObject();
        }
        try {
            return new JSONObject(json);
        } catch (JSONException e) {
            return new JSONObject();
        }
    }

    private static void merge(JSONObject into, JSONObject from) {
        Iterator<String> keys = from.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            try {
                into.put(key, from.get(key));
            } catch (JSONException ignored) {
                // The key comes from the object itself.
            }
        }
    }
}
