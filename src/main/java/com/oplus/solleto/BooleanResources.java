package com.oplus.solleto;

/**
 * Reading this field yields an int ID, not a boolean value.
 */
public abstract class BooleanResources {
    public static int default_received_auto_open = 2131034120;
}
