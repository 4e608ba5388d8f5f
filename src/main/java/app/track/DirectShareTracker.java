package app.track;

import kotlin.collections.MapsKt;
import kotlin.Pair;
import kotlin.LazyKt;
import kotlin.Lazy;
import kotlin.TuplesKt;
import app.solleto.device.SolletoDeviceHolder;
import app.share.SolleToLog;
import app.share.SolletoStatisticsHelper;
import app.timeout.SolletoDevice;

import com.oplus.solleto.SolleToApplication;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Keeps the devices seen for direct share until the cache is cleared, and reports them as one
 * statistics event.
 */
public final class DirectShareTracker {

    public static volatile DirectShareTracker instance;

    public static final Companion companion = new Companion();

    // Device key -> pair of (vender, device type)
    public final Lazy deviceCacheLazy = LazyKt.lazy(() -> new ConcurrentHashMap<>());

    public final ConcurrentHashMap getDeviceCache() {
        return (ConcurrentHashMap) this.deviceCacheLazy.getValue();
    }

    /**
     * Only the first holder seen for each BLE key is kept, so a later holder with the same key
     * never changes its vender or type. Holders that are not SolletoDevice get type 0.
     */
    public final void collectDevices(List<? extends SolletoDeviceHolder> deviceList) {
        int deviceType;
        Iterator<? extends SolletoDeviceHolder> it = deviceList.iterator();
        while (it.hasNext()) {
            SolletoDeviceHolder solletoDevice = (SolletoDeviceHolder) it.next();
            if (!getDeviceCache().containsKey(solletoDevice.getBleMac())) {
                if (solletoDevice instanceof SolletoDevice) {
                    deviceType = ((SolletoDevice) solletoDevice).getDeviceType();
                } else {
                    deviceType = 0;
                }
                getDeviceCache().put(solletoDevice.getBleMac(), TuplesKt.to(solletoDevice.getVender(), deviceType));
            }
        }
        SolleToLog.logDebug("DirectShareTrack", "collectDirectShareInfo deviceCache: " + getDeviceCache().size());
    }

    public final void clearDeviceCache() {
        getDeviceCache().clear();
    }

    /**
     * Does nothing while the cache is empty, and never clears it. Both lists come from one walk
     * over the entries, so the nth value in each belongs to the same device. Every value ends in a
     * comma, so two devices give lists like "3,5," and "0,2,".
     */
    public final void reportDirectShow(int bindFrom) {
        if (getDeviceCache().isEmpty()) {
            SolleToLog.logDebug("DirectShareTrack", "showDirectShare Not found ShareDevice.");
            return;
        }
        StringBuffer venderStr = new StringBuffer();
        StringBuffer typeStr = new StringBuffer();
        for (Map.Entry entry : (Set<Map.Entry>) getDeviceCache().entrySet()) {
            Pair value = (Pair) entry.getValue();
            venderStr.append(((Number) value.getFirst()).intValue());
            venderStr.append(",");
            typeStr.append(((Number) value.getSecond()).intValue());
            typeStr.append(",");
        }
        SolleToLog.logDebug("DirectShareTrack", "showDirectShare bindFrom: " + bindFrom + " venderStr: " + venderStr + " typeStr: " + typeStr);
        HashMap map = MapsKt.hashMapOf(TuplesKt.to("bind_from",  String.valueOf(bindFrom)),
                TuplesKt.to("show_vender",  venderStr.toString()),
                TuplesKt.to("show_type",  typeStr.toString()));
        SolletoStatisticsHelper.reportDcsEventWithParams(SolleToApplication.getContext(), "solleto_direct_show", map);
    }

    public static final class Companion {
        public Companion() {
        }

        /**
         * Double-checked locking. The volatile field lets the second read inside the lock see an
         * instance another thread created, so only one tracker is made.
         */
        public final DirectShareTracker getInstance() {
            DirectShareTracker directShareTracker;
            DirectShareTracker existing = DirectShareTracker.getInstance();
            if (existing == null) {
                synchronized(this) {
                    directShareTracker = DirectShareTracker.getInstance();
                    if (directShareTracker == null) {
                        directShareTracker = new DirectShareTracker();
                        DirectShareTracker.setInstance(directShareTracker);
                    }
                }
                return directShareTracker;
            }
            return existing;
        }
    }

    public DirectShareTracker() {
    }

    public static final DirectShareTracker getInstance() {
        return instance;
    }

    public static final void setInstance(DirectShareTracker directShareTracker) {
        instance = directShareTracker;
    }

}
