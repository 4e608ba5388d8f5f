// Stand-in for the car extra-channel SDK's engine holder (the car side's library, not served by
// any registry): keeps the engine the host sets and starts it once.
package engine;

import engineimpl.DefaultEngine;

public final class EngineManager {
    private static final EngineManager instance = new EngineManager();
    private static volatile DefaultEngine engine;

    private EngineManager() {
    }

    public static void setEngine(DefaultEngine newEngine) {
        engine = newEngine;
    }

    public static EngineManager getInstance() {
        return instance;
    }

    public void start() {
        DefaultEngine current = engine;
        if (current != null) {
            current.start();
        }
    }
}
