package eventbridge;

import android.os.Environment;

import app.share.DeviceVersion;
import app.share.SolleToLog;

import app.eventbridge.AllFilePermissionEventHandler;
import app.eventbridge.CrossFileSyncEventHandler;
import app.eventbridge.EmptyEventHandler;
import app.eventbridge.EventBridgeHandler;

import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.LazyThreadSafetyMode;
import kotlin.ResultKt;
import kotlin.Unit;

/**
 * 描述：桥接外框
 */
public final class EventBridgeController {

    public static final Companion Companion = new Companion();
    /**
     * Single shared instance, created on first use and read through getInstance().
     */
    public static final Lazy instanceHolder = LazyKt.lazy(LazyThreadSafetyMode.SYNCHRONIZED, () -> createInstance());
    /**
     * Handlers keyed by event id, which is the handler's getType() value.
     */
    public final Lazy handlers = LazyKt.lazy(() -> createHandlerMap());
    public static final Lazy getInstanceHolder() {
        return instanceHolder;
    }
    public static final EventBridgeController getInstance() {
        return Companion.getInstance();
    }
    public static final EventBridgeController createInstance() {
        return new EventBridgeController();
    }
    public static final boolean isEvent212(int eventId) {
        return Companion.isEvent212(eventId);
    }
    public static final boolean isEvent514(int eventId) {
        return Companion.isEvent514(eventId);
    }
    public static final boolean isEvent257(int eventId) {
        return Companion.isEvent257(eventId);
    }
    public static final ConcurrentHashMap createHandlerMap() {
        return new ConcurrentHashMap();
    };
    /**
     * True as soon as one id has a registered handler; an empty list gives false. Each value is
     * cut to int by intValue(), so 212.7 checks 212.
     */
    public final boolean containsAnyHandler(List<? extends Number> events) {
        Iterator<? extends Number> it = events.iterator();
        while (it.hasNext()) {
            int eventId = it.next().intValue();
            if (getHandlerMap().containsKey(Integer.valueOf(eventId))) {
                return true;
            }
        }
        return false;
    }

    /**
     * False on devices that fail the support check; otherwise the platform reports whether
     * all-files access is held.
     */
    public final boolean hasAllFilesAccess() {
        if (DeviceVersion.isSupportedOnDevice()) {
            return Environment.isExternalStorageManager();
        }
        return false;
    }

    public final ConcurrentHashMap<Integer, EventBridgeHandler> getHandlerMap() {
        return (ConcurrentHashMap)this.handlers.getValue();
    }

    /**
     * Returns the handler type on success and -1 when nothing is stored. Non-primary handlers are
     * started but never put in the map, so handleEvent cannot reach them. A primary handler takes
     * a free slot; an occupied slot is taken over only from a timed-out
     * AllFilePermissionEventHandler.
     */
    public final int registerHandler(EventBridgeHandler handler) {
        if (handler instanceof EmptyEventHandler) {
            return -1;
        }
        SolleToLog.logDebug("EventBridgeController", "handle " + handler.getType() + ",type=" + handler.getLevel());
        if (!handler.isPrimary()) {
            if (handler.isEnabled()) {
                handler.start();
            }
            return handler.getType();
        }
        if (!getHandlerMap().containsKey(Integer.valueOf(handler.getType()))) {
            getHandlerMap().put(Integer.valueOf(handler.getType()), handler);
            if (handler.isEnabled()) {
                handler.start();
            }
            return handler.getType();
        }
        EventBridgeHandler existing = getHandlerMap().get(Integer.valueOf(handler.getType()));
        if (!(existing instanceof AllFilePermissionEventHandler && ((AllFilePermissionEventHandler) existing).isTimedOut())) {
            return -1;
        } else {
            // Drops the stale handler and retries; the retry normally finds the slot empty and
            // stops after one level.
            releaseHandler(handler.getType());
            return registerHandler(handler);
        }
    }

    public final synchronized void releaseHandler(int eventId) {
        SolleToLog.logDebug("EventBridgeController", "release " + eventId);
        // An id with no handler is only logged.
        if (getHandlerMap().containsKey(Integer.valueOf(eventId))) {
            getHandlerMap().remove(Integer.valueOf(eventId));
        }
    }
    public final boolean handleEvent(int eventId) {
        return handleEventWithFlag(eventId, false);
    }
    /**
     * Passes a result to the handler for eventId: 212 gets cross-file sync availability, 514 gets
     * all-files access, 257 gets flag. Other registered ids are only logged. The handler stays
     * registered, and a throwable from onResult is caught here, not passed to the caller.
     */
    public final boolean handleEventWithFlag(int eventId, boolean flag) {
        Unit unit;
        // Unregistered ids return before any handler is touched.
        if (!getHandlerMap().containsKey(Integer.valueOf(eventId))) {
            return false;
        }
        try {
            EventBridgeHandler eventBridgeHandler = getHandlerMap().get(Integer.valueOf(eventId));
            if (eventBridgeHandler != null) {
                if (Companion.isEvent212(eventId)) {
                    eventBridgeHandler.onResult(CrossFileSyncEventHandler.Companion.isCrossFileSyncEnabled());
                } else if (Companion.isEvent514(eventId)) {
                    eventBridgeHandler.onResult(hasAllFilesAccess());
                } else if (Companion.isEvent257(eventId)) {
                    eventBridgeHandler.onResult(flag);
                } else {
                    SolleToLog.logWarn("EventBridgeController", "Not Found EventHandler#" + eventId);
                }
                unit = Unit.INSTANCE;
            } else {
                unit = null;
            }
        } catch (Throwable throwable) {
            ResultKt.createFailure(throwable);
        }
        return true;
    }

    public static final class Companion {
        public Companion() {
        }

        public final EventBridgeController getInstance() {
            return (EventBridgeController) EventBridgeController.getInstanceHolder().getValue();
        }

        public final boolean isEvent212(int eventId) {
            return eventId == 212;
        }

        public final boolean isEvent514(int eventId) {
            return eventId == 514;
        }

        public final boolean isEvent257(int eventId) {
            return eventId == 257;
        }
    }
}
