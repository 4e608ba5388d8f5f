package app.car.listener;

public final class SdkInitializer extends fh.m_2 implements eh.a_2 {
    /**
     * One shared instance. Every invoke repeats the same call with the same fixed arguments.
     */
    public static final SdkInitializer instance = new SdkInitializer();

    public SdkInitializer() {
        super(0);
    }
    @Override
    public final Object invoke() {
        return xh.c_2.b(false, 1, null);
    }
}
