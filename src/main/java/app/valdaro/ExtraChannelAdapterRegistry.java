package app.valdaro;

import java.util.concurrent.ConcurrentHashMap;

/**
 * Lazily created process-wide map of adapters, keyed by string.
 */
public final class ExtraChannelAdapterRegistry {

    /**
     * Needs to be volatile for the double-checked lock, so no thread sees a partly built instance.
     */
    public static volatile ExtraChannelAdapterRegistry instance;

    public final ConcurrentHashMap<String, ExtraChannelAdapter> adaptersByKey = new ConcurrentHashMap();

    public static ExtraChannelAdapterRegistry getInstance() {
        if (instance == null) {
            synchronized (ExtraChannelAdapterRegistry.class) {
                if (instance == null) {
                    instance = new ExtraChannelAdapterRegistry();
                }
            }
        }
        return instance;
    }

    public final ExtraChannelAdapter getAdapter(String className) {
        // computeIfAbsent creates at most one adapter per key, even with concurrent callers.
        return adaptersByKey.computeIfAbsent(className, k -> new ExtraChannelAdapter());
    }

}
