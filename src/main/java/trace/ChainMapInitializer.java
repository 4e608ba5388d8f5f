package trace;

import eh.a_2;

import fh.m_2;

import java.util.HashMap;

/**
 * Supplies the empty HashMap behind TraceChainManager.getChainMap, keyed by trace id.
 */
public final class ChainMapInitializer extends m_2 implements a_2 {
   public static final ChainMapInitializer INSTANCE = new ChainMapInitializer();

    public ChainMapInitializer() {
        super(0);
    }

    public final HashMap invoke() {
        return new HashMap();
    }
}
