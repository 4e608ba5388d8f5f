package com.oplus.interconnect.share.sdk;

import android.content.Context;
import android.content.Intent;

import com.oplus.interconnect.share.sdk.data.ShareEvent;
import com.oplus.interconnect.share.sdk.data.SharedData;
import com.oplus.interconnect.share.sdk.data.TaskResult;

import java.util.concurrent.CompletableFuture;

import app.share2.ShareClient;

public interface Share {
    Companion COMPANION = Companion.INSTANCE;

    final class Companion {
        static final Companion INSTANCE = new Companion();

        private Companion() {
        }

        /**
         * Hands the client the application context, not the caller's, so the client never holds an
         * activity; a null context throws here.
         */
        public final Share create(Context context) {
            return new ShareClient(context.getApplicationContext());
        }
    }

    /**
     * Static entry point that goes through the companion, so both ways of creating a client behave
     * the same.
     */
    static Share create(Context context) {
        return COMPANION.create(context);
    }

    SharedData getSharedData(Intent intent);

    boolean isTapShareAvailable();

    CompletableFuture<TaskResult> off(ShareEvent event);

    CompletableFuture<TaskResult> on(ShareEvent event, ShareEventCallback callback);
}
