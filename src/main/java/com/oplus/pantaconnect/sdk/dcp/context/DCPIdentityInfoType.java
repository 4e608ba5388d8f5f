package com.oplus.pantaconnect.sdk.dcp.context;

import xg.a_2;
import xg.b_2;

/**
 * Info codes start at 1, not 0, so each one is its ordinal plus one.
 */
public enum DCPIdentityInfoType {

    LOCAL_OPPO_ACCOUNT(1),
    LOCAL_PHONE_NUMBER(2),
    VERIFIED_PHONE_CONTACT_LIST(3);

    private static final a_2 $ENTRIES = b_2.a(values());
    private final int infoValue;

    public static a_2 getEntries() {
        return $ENTRIES;
    }

    public int getInfoValue() {
        return infoValue;
    }

    DCPIdentityInfoType(int infoValue) {
        this.infoValue = infoValue;
    }

}
