package com.oplus.pantaconnect.sdk.dcp.context;

import xg.a_2;
import xg.b_2;

/**
 * Business codes 0 and 1 are fixed per constant, so reordering the constants leaves
 * getBusinessValue unchanged.
 */
public enum DCPBusinessInfo {

    SOLLETO_ALWAYS_ON_BUSINESS(0),
    SOLLETO_IBEACON_BUSINESS(1);

    private static final a_2 $ENTRIES = b_2.a(values());
    private final int businessValue;

    public static a_2 getEntries() {
        return $ENTRIES;
    }

    public int getBusinessValue() {
        return businessValue;
    }

    DCPBusinessInfo(int businessValue) {
        this.businessValue = businessValue;
    }

}
