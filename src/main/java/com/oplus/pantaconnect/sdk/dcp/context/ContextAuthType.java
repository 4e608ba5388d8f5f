package com.oplus.pantaconnect.sdk.dcp.context;

import xg.a_2;
import xg.b_2;

/**
 * Each constant carries a fixed auth code, 0 to 3, which here happens to match its declaration
 * position.
 */
public enum ContextAuthType {

    NONE_CONTACT(0),
    LOCAL_CONTACT(1),
    REMOTE_CONTACT(2),
    MUTUAL_CONTACT(3);

    private static final a_2 $ENTRIES = b_2.a(values());
    private final int authValue;

    public static a_2 getEntries() {
        return $ENTRIES;
    }

    public int getAuthValue() {
        return authValue;
    }

    ContextAuthType(int authValue) {
        this.authValue = authValue;
    }

}
