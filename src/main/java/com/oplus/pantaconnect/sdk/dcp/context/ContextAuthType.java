package com.oplus.pantaconnect.sdk.dcp.context;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

/**
 * Each constant carries a fixed auth code, 0 to 3, which here happens to match its declaration
 * position.
 */
public enum ContextAuthType {

    NONE_CONTACT(0),
    LOCAL_CONTACT(1),
    REMOTE_CONTACT(2),
    MUTUAL_CONTACT(3);

    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());
    private final int authValue;

    public static EnumEntries getEntries() {
        return $ENTRIES;
    }

    public int getAuthValue() {
        return authValue;
    }

    ContextAuthType(int authValue) {
        this.authValue = authValue;
    }

}
