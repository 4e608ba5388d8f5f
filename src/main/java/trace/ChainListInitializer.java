package trace;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Lambda;

import java.util.ArrayList;

/**
 * Supplies the empty ArrayList behind TraceChainManager.getChainList.
 */
public final class ChainListInitializer extends Lambda implements Function0 {
   public static final ChainListInitializer INSTANCE = new ChainListInitializer();

    public ChainListInitializer() {

        super(0);
    }

    @Override
    public final ArrayList invoke() {
        return new ArrayList();
    }
}
