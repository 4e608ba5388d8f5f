package com.oplus.pantaconnect.sdk.dcp.context;

import java.util.Map;

import rg.f_2;
import rg.g_2;

import xg.a_2;
import xg.b_2;

/**
 * Type values must stay unique because the lookup map is keyed on them. A duplicate would hide one
 * of the constants.
 */
public enum ContextInfoType {

    SOLLETO_DISCOVERED_MODE(0, "OShare开关模式"),
    SOLLETO_SEND_INTENT(1, "OShare发送意图"),
    SOLLETO_IBEACON_START(2, "SolleTo iBeacon启动");

    private static final a_2 $ENTRIES = b_2.a(values());
    private final int typeValue;
    private final String stringValue;

    public static a_2 getEntries() {
        return $ENTRIES;
    }

    public int getTypeValue() {
        return typeValue;
    }

    public String getStringValue() {
        return stringValue;
    }

    ContextInfoType(int typeValue, String stringValue) {
        this.typeValue = typeValue;
        this.stringValue = stringValue;
    }

    public static final Companion Companion = new Companion();

    public static final class Companion {

        private Companion() {
        }

        private final Map<Integer, ContextInfoType> getIntMap() {
            return (Map) intMapDelegate.getValue();
        }

        /**
         * Returns null when no constant has the given value, for example 3 or -1, so callers must
         * handle a missing result.
         */
        public final ContextInfoType convertToContextType(int typeValue) {
            return getIntMap().get(typeValue);
        }

    }

    // Lookup from type value to constant, built on first use.
    private static final f_2 intMapDelegate = g_2.a(ContextInfoType$Companion$intMap$2.INSTANCE);

}
