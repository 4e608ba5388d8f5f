package app.car.listener;

public final class SdkInitializer extends kotlin.jvm.internal.Lambda implements kotlin.jvm.functions.Function0 {
    /**
     * One shared instance. Every invoke repeats the same call with the same fixed arguments.
     */
    public static final SdkInitializer instance = new SdkInitializer();

    public SdkInitializer() {
        super(0);
    }
    @Override
    public final Object invoke() {
        return kotlinx.coroutines.sync.MutexKt.Mutex(false);
    }
}
