package app.cardinit;

/**
 * Shared Runnable for canShowCard, so no new instance is needed per call.
 */
public final class QueryStateAction implements Runnable {
    public static final QueryStateAction INSTANCE = new QueryStateAction();

    public QueryStateAction() {
    }

    @Override
    public void run() {
        invokeInternal();
    }


    
    public final void invokeInternal() {
        CardClientInitUtils.tryQueryCurClientState();
    }
}
