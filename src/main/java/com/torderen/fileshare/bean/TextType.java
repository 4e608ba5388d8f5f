package com.torderen.fileshare.bean;

import app.share.Logger2;

public enum TextType {

    TYPE_UNKNOWN(-1),

    TYPE_NORMAL(0),

    TYPE_ADDRESS(1), ;

    public static final Companion Companion = new Companion();

    TextType(final int value) {
        this.value = value;
    }

    /**
     * 获取 value
     */
    public final int getValue() {
        return value;
    }

    private final int value;

    private static final String TAG = "DragInfo";

    public static final class Companion {

        private Companion() {
        }

        /**
         * Unmatched values are logged and map to TYPE_UNKNOWN. Parcels carry the constant name,
         * not this int.
         */
        public final TextType fromValue(final int value) {
            for (TextType textType : TextType.values()) {
                if (textType.getValue() == value) {
                    return textType;
                }
            }
            Logger2.warn(TAG, "fromValue unknown value: " + value);
            return TYPE_UNKNOWN;
        }
    }
}
