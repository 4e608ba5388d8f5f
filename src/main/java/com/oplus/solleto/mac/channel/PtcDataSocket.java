package com.oplus.solleto.mac.channel;

import com.heytap.accessory.BaseSocket;

import app.share.SolleToLog;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import kotlin.text.Charsets;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Forwards decoded channel data and connection-loss events to the one registered listener, if
 * there is one.
 */
public final class PtcDataSocket extends BaseSocket {
    private static final String TAG = "PtcSocket";

    @Nullable
    private PtcSocketListener socketListener;

    public static final Companion Companion = new Companion(null);

    public PtcDataSocket() {
        super("PtcAgent-ServiceConnection");
    }

    @Override
    public void onError(int channelId, @NotNull String errorMessage, int error) {
        Intrinsics.checkNotNullParameter(errorMessage, "errorMessage");
        SolleToLog.error(TAG, "onError, " + error + ", " + errorMessage);
    }

    @Override
    public void onReceive(long connectionId, int channelId, @Nullable byte[] data) {
        // A null payload is dropped with no log and no callback. Any other bytes are decoded as
        // UTF-8 before logging and forwarding.
        if (data != null) {
            String msg = new String(data, Charsets.UTF_8);
            SolleToLog.debug(TAG, "Received: [" + connectionId + "], " + msg);

            // The field is copied to a local so that the null check and the call use the same
            // listener.
            PtcSocketListener ptcSocketListener = socketListener;
            if (ptcSocketListener != null) {
                ptcSocketListener.onReceive(msg);
            }
        }
    }

    @Override
    public void onServiceConnectionLost(long connectionId, int reason) {
        SolleToLog.debug(TAG, "onServiceConnectionLost: [" + connectionId + "], " + reason);
        PtcSocketListener ptcSocketListener = socketListener;
        if (ptcSocketListener != null) {
            // The listener gets the connection id as decimal text. The loss reason is only logged.
            ptcSocketListener.onLost(String.valueOf(connectionId));
        }
    }

    /**
     * This replaces any earlier listener, because only one is held at a time.
     */
    public final void registerSocketListener(@NotNull PtcSocketListener ptcSocket) {
        Intrinsics.checkNotNullParameter(ptcSocket, "ptcSocket");
        socketListener = ptcSocket;
    }

    @Override
    @NotNull
    public String toString() {
        return "PtcDataSocket(" + getConnectionId() + ")";
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }
}
