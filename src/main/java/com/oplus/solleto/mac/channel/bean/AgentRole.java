package com.oplus.solleto.mac.channel.bean;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum AgentRole {
    CONSUMER,
    PROVIDER;

    /**
     * Returns the constants in declaration order: CONSUMER, then PROVIDER.
     */
    public static EnumEntries<AgentRole> getEntries() {
        return $ENTRIES;
    }

    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());
}
