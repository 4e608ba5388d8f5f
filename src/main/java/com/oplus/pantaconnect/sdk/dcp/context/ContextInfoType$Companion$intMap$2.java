package com.oplus.pantaconnect.sdk.dcp.context;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Lambda;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import kotlin.ranges.RangesKt;

import kotlin.collections.MapsKt;

final class ContextInfoType$Companion$intMap$2 extends Lambda implements Function0 {

    public static final ContextInfoType$Companion$intMap$2 INSTANCE = new ContextInfoType$Companion$intMap$2();

    public ContextInfoType$Companion$intMap$2() {
        super(0);
    }

    /**
     * Fills a LinkedHashMap, so the map's order follows the iteration order of getEntries().
     */
    @Override
    public final Map<Integer, ContextInfoType> invoke() {
        Iterable entries = ContextInfoType.getEntries();
        Map<Integer, ContextInfoType> destination = new LinkedHashMap(RangesKt.coerceAtLeast(MapsKt.mapCapacity(kotlin.collections.CollectionsKt.collectionSizeOrDefault(entries, 10)), 16));
        Iterator iterator = entries.iterator();
        while (iterator.hasNext()) {
            ContextInfoType element = (ContextInfoType) iterator.next();
            // put overwrites, so if two constants shared a type value, the one seen last would
            // win.
            destination.put(element.getTypeValue(), element);
        }
        return destination;
    }
    
}
