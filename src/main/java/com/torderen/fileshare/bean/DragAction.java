package com.torderen.fileshare.bean;

import app.share.Logger2;

public enum DragAction {

    ACTION_UNKNOWN(-1),

    /**
     * 取消拖拽的
     */
    ACTION_CANCEL(0),

    /**
     * 开始拖拽的
     */
    ACTION_STARTED(1),

    /**
     * 单方面放手
     */
    ACTION_DROPPED(2), ;

    public static final Companion Companion = new Companion();

    DragAction(final int value) {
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
         * Unmatched values are logged and map to ACTION_UNKNOWN instead of throwing. Because
         * ACTION_UNKNOWN holds -1, an input of -1 gives the same result.
         */
        public final DragAction fromValue(final int value) {
            for (DragAction dragAction : DragAction.values()) {
                if (dragAction.getValue() == value) {
                    return dragAction;
                }
            }
            Logger2.warn(TAG, "fromValue unknown value: " + value);
            return ACTION_UNKNOWN;
        }
    }
}
