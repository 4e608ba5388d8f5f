package com.oplus.pantaconnect.sdk.dcp.context;

import eh.a_2;

import fh.m_2;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import kh.e_2;

import app.collections.a0_2;

final class ContextInfoType$Companion$intMap$2 extends m_2 implements a_2 {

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
        Map<Integer, ContextInfoType> destination = new LinkedHashMap(e_2.c(a0_2.a(sg.m_2.r(entries, 10)), 16));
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
