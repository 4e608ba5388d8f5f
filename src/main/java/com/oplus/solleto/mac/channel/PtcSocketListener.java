package com.oplus.solleto.mac.channel;

import org.jetbrains.annotations.NotNull;

/**
 * Callbacks from PtcDataSocket. onLost receives the lost connection id as text, not a message.
 */
public interface PtcSocketListener {
    void onReceive(@NotNull String msg);
    void onLost(@NotNull String msg);
}
