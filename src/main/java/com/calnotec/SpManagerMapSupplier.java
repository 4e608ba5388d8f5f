package com.calnotec;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import java.util.HashMap;

/**
 * Creates the empty SpManager cache on its first access.
 */
public final class SpManagerMapSupplier extends Lambda<HashMap<String, SharedPrefsHelper>>
        implements Function0<HashMap<String, SharedPrefsHelper>> {

    public static final SpManagerMapSupplier INSTANCE = new SpManagerMapSupplier();

    @Override
    public final HashMap<String, SharedPrefsHelper> invoke() {
        return new HashMap<>();
    }

    public SpManagerMapSupplier() {
        // Arity of Function0: no arguments.
        super(0);
    }
}
