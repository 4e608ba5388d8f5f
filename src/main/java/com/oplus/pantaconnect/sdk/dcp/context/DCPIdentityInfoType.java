package com.oplus.pantaconnect.sdk.dcp.context;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

/**
 * Info codes start at 1, not 0, so each one is its ordinal plus one.
 */
public enum DCPIdentityInfoType {

    LOCAL_OPPO_ACCOUNT(1),
    LOCAL_PHONE_NUMBER(2),
    VERIFIED_PHONE_CONTACT_LIST(3);

    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());
    private final int infoValue;

    public static EnumEntries getEntries() {
        return $ENTRIES;
    }

    public int getInfoValue() {
        return infoValue;
    }

    DCPIdentityInfoType(int infoValue) {
        this.infoValue = infoValue;
    }

}
