package bridge;

import cherry.lime;

import eh.a_2;

import fh.m_2;

public final class LimeFactory extends m_2 implements a_2 {
    public static final LimeFactory INSTANCE = new LimeFactory();

    public LimeFactory() {
        super(0);
    }

    /**
     * Every call returns a new lime instance.
     */
    @Override
    public final Object invoke() {
        return new lime();
    }
}
