package com.oplus.pantaconnect.sdk.dcp.gatt;

import java.util.Map;
import java.util.UUID;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;
import kotlin.jvm.internal.DefaultConstructorMarker;

/**
 * Each constant carries a fixed integer code from 1 to 7. The codes are map keys, so they must
 * stay unique.
 */
public enum GattServerEventType {
    ON_CONNECTION_STATE_CHANGE(1),
    ON_SERVICE_ADDED(2),
    ON_CHARACTERISTIC_READ_REQUEST(3),
    ON_CHARACTERISTIC_WRITE_REQUEST(4),
    ON_DESCRIPTOR_READ_REQUEST(5),
    ON_DESCRIPTOR_WRITE_REQUEST(6),
    ON_MTU_CHANGED(7);

    private static final EnumEntries entries = EnumEntriesKt.enumEntries(values());
    public static final Companion Companion = new Companion(null);
    /**
     * This is a 16-bit value in the Bluetooth base UUID form. Callers reach it through
     * Companion.getSERVICE_UUID().
     */
    private static final UUID SERVICE_UUID = UUID.fromString("0000bb15-0000-1000-8000-00805f9b34fb");
    /**
     * The lookup map is built on first use, after every constant exists. LazyKt.lazy synchronizes
     * that first build.
     */
    private static final Lazy intMapDelegate = LazyKt.lazy(IntMapInitializer.INSTANCE);
    private final int eventType;

    GattServerEventType(int eventType) {
        this.eventType = eventType;
    }

    public final int getEventType() {
        return this.eventType;
    }

    public static EnumEntries getEntries() {
        return entries;
    }

    // Kotlin callers reach the companion's lookup as a static call.
    public static GattServerEventType convertToGattServerEventType(int eventType) {
        return Companion.convertToGattServerEventType(eventType);
    }

    public static final class Companion {
        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        private Companion() {
        }

        private final Map<Integer, GattServerEventType> getIntMap() {
            return (Map) GattServerEventType.intMapDelegate.getValue();
        }

        /**
         * Returns null for any code with no constant, such as 0 or 8.
         */
        public final GattServerEventType convertToGattServerEventType(int eventType) {
            return getIntMap().get(Integer.valueOf(eventType));
        }

        public final UUID getSERVICE_UUID() {
            return GattServerEventType.SERVICE_UUID;
        }
    }
}
