package com.oplus.pantaconnect.sdk.dcp.context;

import java.util.Map;

import kotlin.Lazy;
import kotlin.LazyKt;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

/**
 * Type values must stay unique because the lookup map is keyed on them. A duplicate would hide one
 * of the constants.
 */
public enum ContextInfoType {

    SOLLETO_DISCOVERED_MODE(0, "OShare开关模式"),
    SOLLETO_SEND_INTENT(1, "OShare发送意图"),
    SOLLETO_IBEACON_START(2, "SolleTo iBeacon启动");

    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());
    private final int typeValue;
    private final String stringValue;

    public static EnumEntries getEntries() {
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

    // Kotlin callers reach the companion's lookup as a static call.
    public static ContextInfoType convertToContextType(int typeValue) {
        return Companion.convertToContextType(typeValue);
    }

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
    private static final Lazy intMapDelegate = LazyKt.lazy(ContextInfoType$Companion$intMap$2.INSTANCE);

}
