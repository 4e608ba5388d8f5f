package com.oplus.solleto.mac.channel.bean;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum AgentType {
    BT,
    WLAN,
    ALL;

    /**
     * Returns the constants in declaration order, with ALL last.
     */
    public static EnumEntries<AgentType> getEntries() {
        return $ENTRIES;
    }

    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());
}
