package app.nettyserver;

public abstract class IntConstants {
    /**
     * One-element array whose only flag starts at 1.
     */
    public static final int[] defaultFlags = new int[]{1};
}
