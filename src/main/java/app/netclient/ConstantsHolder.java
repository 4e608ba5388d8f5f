package app.netclient;

public abstract class ConstantsHolder {
    /**
     * Single-element array. Its contents can still be changed even though the field is final.
     */
    public static final int[] defaultValues = new int[]{1};
}
