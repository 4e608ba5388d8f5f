package trace;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Lambda;

import java.util.HashMap;

/**
 * Supplies the empty HashMap behind TraceChainManager.getChainMap, keyed by trace id.
 */
public final class ChainMapInitializer extends Lambda implements Function0 {
   public static final ChainMapInitializer INSTANCE = new ChainMapInitializer();

    public ChainMapInitializer() {
        super(0);
    }

    public final HashMap invoke() {
        return new HashMap();
    }
}
