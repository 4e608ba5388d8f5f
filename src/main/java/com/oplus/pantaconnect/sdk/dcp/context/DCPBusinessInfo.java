package com.oplus.pantaconnect.sdk.dcp.context;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

/**
 * Business codes 0 and 1 are fixed per constant, so reordering the constants leaves
 * getBusinessValue unchanged.
 */
public enum DCPBusinessInfo {

    SOLLETO_ALWAYS_ON_BUSINESS(0),
    SOLLETO_IBEACON_BUSINESS(1);

    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());
    private final int businessValue;

    public static EnumEntries getEntries() {
        return $ENTRIES;
    }

    public int getBusinessValue() {
        return businessValue;
    }

    DCPBusinessInfo(int businessValue) {
        this.businessValue = businessValue;
    }

}
