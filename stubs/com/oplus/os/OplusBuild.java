package com.oplus.os;

/**
 * Stand-in for the phone maker's OS build info. A plain phone runs none of the maker's OS
 * versions, so its version code is 0, below every release code such as OplusOS_11_3.
 */
public class OplusBuild {
    /** Version code of OS release 11.3 (codes grow with each release). */
    public static final int OplusOS_11_3 = 22;

    private OplusBuild() {
    }

    public static int getOplusOSVERSION() {
        return 0;
    }
}
