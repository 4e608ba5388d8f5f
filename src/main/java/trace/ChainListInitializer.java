package trace;

import eh.a_2;

import fh.m_2;

import java.util.ArrayList;

/**
 * Supplies the empty ArrayList behind TraceChainManager.getChainList.
 */
public final class ChainListInitializer extends m_2 implements a_2 {
   public static final ChainListInitializer INSTANCE = new ChainListInitializer();

    public ChainListInitializer() {

        super(0);
    }

    @Override
    public final ArrayList invoke() {
        return new ArrayList();
    }
}
