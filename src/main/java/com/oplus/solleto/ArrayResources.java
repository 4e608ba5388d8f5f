package com.oplus.solleto;

/**
 * Two consecutive, non-final IDs. Reassigning either one changes the value for every reader.
 */
public abstract class ArrayResources {
    public static int heif_dialog_btn_list = 2130903049;
    public static int search_words = 2130903050;
}
