package com.oplus.pantaconnect.sdk.ext;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import java.util.concurrent.CompletableFuture;


public final class CompletableFutureExt {
    // Wraps the future's value, or the failure it ends with, as a Kotlin result.
    public static final <T> Object asResult(CompletableFuture<T> completableFuture) {
        // Blocks until the future finishes. Interruption, cancellation and execution failures all
        // become the failure value.
        try {
            return completableFuture.get();
        } catch (Exception exc) {
            return ResultKt.createFailure(exc);
        }
    }

    /**
     * Returns a new future completed with mapper's output. mapper runs asynchronously on
     * thenAcceptAsync's default executor.
     */
    public static final <T, W> CompletableFuture<W> map(CompletableFuture<T> future, final Function1 mapper) {
        final CompletableFuture<W> completableFuture = new CompletableFuture<>();
        final class MapAction extends Lambda implements Function1 {
            MapAction() {
                super(1);
            }

            @Override
            public final Object invoke(Object o) {
                completableFuture.complete((W) mapper.invoke(o));
                return Unit.INSTANCE;
            }
        }
        MapAction action = new MapAction();
        // exceptionally hangs off the accept stage, so failures of the source future and of mapper
        // both reach the handler.
        future.thenAcceptAsync(action::invoke).exceptionally(throwable -> {
            completableFuture.completeExceptionally(throwable);
            return null;
        });
        return completableFuture;
    }
}
