/*
 * Keeps one process-wide list of receiver and filter pairs. Registering appends a pair and
 * unregistering removes pairs by identity. sendBroadcast matches the intent against every filter
 * under the list's lock, then posts a single task to the main looper that calls each matched
 * receiver. Because matching happens at send time, a receiver removed after the send still gets
 * that intent.
 */
package com.oplus.solleto;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * Broadcasts inside this process only (permission results, HEIF send): a receiver registered
 * here gets the intents sent here whose action its filter matches, on the main thread. Nothing
 * leaves the app.
 */
public final class SolletoBroadcastManager {
    private static SolletoBroadcastManager instance;

    private final Context appContext;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<Entry> entries = new ArrayList<>();

    private static final class Entry {
        final BroadcastReceiver receiver;
        final IntentFilter filter;

        Entry(BroadcastReceiver receiver, IntentFilter filter) {
            this.receiver = receiver;
            this.filter = filter;
        }
    }

    private SolletoBroadcastManager(Context context) {
        // The application context is kept so the singleton does not hold on to the caller's
        // context; the given context is used when there is none.
        this.appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /**
     * Only the first caller's context is used; contexts passed later are ignored.
     */
    public static synchronized SolletoBroadcastManager getInstance(Context context) {
        if (instance == null) {
            instance = new SolletoBroadcastManager(context);
        }
        return instance;
    }

    public void registerReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        synchronized (entries) {
            // The same receiver can be added twice, and it is then called once per matching entry
            // on each send.
            entries.add(new Entry(receiver, filter));
        }
    }

    /**
     * Removes every registration of this receiver.
     */
    public void unregisterReceiver(BroadcastReceiver receiver) {
        synchronized (entries) {
            entries.removeIf(entry -> entry.receiver == receiver);
        }
    }

    /**
     * Returns whether any receiver matched. Delivery is posted to the main thread.
     */
    public boolean sendBroadcast(final Intent intent) {
        final List<BroadcastReceiver> targets = new ArrayList<>();
        synchronized (entries) {
            for (Entry entry : entries) {
                // match returns a negative code when the filter rejects the intent; the last
                // argument is only a log tag.
                if (entry.filter.match(intent.getAction(), intent.resolveTypeIfNeeded(appContext.getContentResolver()),
                        intent.getScheme(), intent.getData(), intent.getCategories(), "SolletoBroadcastManager") >= 0) {
                    targets.add(entry.receiver);
                }
            }
        }
        if (targets.isEmpty()) {
            return false;
        }
        // The targets were copied under the lock, so receivers run in registration order without
        // holding it, and registering during delivery is possible.
        mainHandler.post(() -> {
            for (BroadcastReceiver receiver : targets) {
                receiver.onReceive(appContext, intent);
            }
        });
        return true;
    }
}
