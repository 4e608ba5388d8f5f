package app.eventbridge;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.DefaultConstructorMarker;
import app.share.SolleToLog;

import eventbridge.EventBridgeController;

import java.util.ArrayList;
import java.util.List;

public abstract class EventBridgeHandler {
    public static final Companion Companion = new Companion((DefaultConstructorMarker) null);
    public final boolean enabled;
    public final int level;
    public final int type;

    public EventBridgeHandler(int type, int level, boolean enabled) {
        this.type = type;
        this.level = level;
        this.enabled = enabled;
    }

    // Bits 2 and 4 of mask select the defaults for level (1) and enabled (true).
    public EventBridgeHandler(int type, int level, boolean enabled, int mask, DefaultConstructorMarker defaultConstructorMarker) {
        // Every subclass shown passes mask 6, so each ends up level 1 and enabled, which makes it
        // primary.
        this(type, (mask & 2) != 0 ? 1 : level, (mask & 4) != 0 ? true : enabled);
    }

    // True when another authorizing handler is still waiting for the user.
    public final boolean hasOtherPending() {
        EventBridgeController eventBridgeController = EventBridgeController.Companion.getInstance();
        // 257, 514 and 212 are the types of SecurityEventHandler, AllFilePermissionEventHandler
        // and CrossFileSyncEventHandler.
        List list = Companion.idsOf(Companion);
        ArrayList otherIds = new ArrayList<>();
        // The handler's own type is dropped so it never counts itself as pending.
        for (Object next : list) {
            if (((Number) next).intValue() != type)
                otherIds.add(next);
        }
        return eventBridgeController.containsAnyHandler((List<Integer>) otherIds);
    }

    public final int getType() {
        return type;
    }

    public final int getLevel() {
        return level;
    }

    public final boolean isEnabled() {
        return enabled;
    }

    public final boolean isPrimary() {
        return level == 1;
    }

    public void onResult(boolean granted) {
        SolleToLog.logDebug("IEventBridgeHandler", "response " + type + " isGranted=" + granted);
        // Every result releases the handler by type. An override must call super, or the handler
        // stays held.
        EventBridgeController.Companion.getInstance().releaseHandler(type);
    }

    public abstract void start();

    public static final class Companion {
        public Companion() {
        }

        public static final List idsOf(Companion companion) {
            return companion.getIds();
        }

        public final List getIds() {
            // Builds a new list on each call.
            return CollectionsKt.arrayListOf(new Integer[]{257, 514, 212});
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }
}
