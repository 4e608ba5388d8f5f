package com.torderen.fileshare.bean;

/**
 * Shared id and drop coordinates for drag payloads; all three are fixed at construction.
 */
public abstract class BaseDragInfo {

    public BaseDragInfo(final String uniqueId, final int x, final int y) {
        this.uniqueId = uniqueId;
        this.x = x;
        this.y = y;
    }

    /**
     * 获取 uniqueId
     */
    public String getUniqueId() {
        return uniqueId;
    }

    /**
     * 获取 x
     */
    public int getX() {
        return x;
    }

    /**
     * 获取 y
     */
    public int getY() {
        return y;
    }

    private final String uniqueId;
    private final int x;
    private final int y;

    public static final class Companion {

        private Companion() {
        }

        /**
         * The id is only as unique as the millisecond clock: two calls within the same millisecond
         * return the same id.
         */
        public final String createDragInfoId() {
            return "phone_drag_" + System.currentTimeMillis();
        }
    }

    public static final Companion Companion = new Companion();

}
