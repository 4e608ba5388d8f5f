package com.oplus.pantaconnect.sdk.dcp.gatt;

import java.util.LinkedHashMap;
import java.util.Map;

import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import kotlin.ranges.RangesKt;

/**
 * Supplies the code-to-constant map behind intMapDelegate.
 */
final class IntMapInitializer extends Lambda implements Function0 {
    public static final IntMapInitializer INSTANCE = new IntMapInitializer();

    // Builds the lookup from event type codes to their enum constants.
    @Override
    public final Map<Integer, GattServerEventType> invoke() {
        Iterable entries = GattServerEventType.getEntries();
        // With 7 entries, mapCapacity(7) gives 10, which is raised to the floor of 16.
        int capacity = RangesKt.coerceAtLeast(MapsKt.mapCapacity(CollectionsKt.collectionSizeOrDefault(entries, 10)), 16);
        LinkedHashMap linkedHashMap = new LinkedHashMap(capacity);
        for (Object obj : entries) {
            // A duplicate code would silently replace the earlier constant. Insertion keeps
            // declaration order.
            linkedHashMap.put(Integer.valueOf(((GattServerEventType) obj).getEventType()), obj);
        }
        return linkedHashMap;
    }

    public IntMapInitializer() {
        super(0);
    }
}
