package com.oplus.wrapper.os;

/**
 * Stand-in for the phone maker's framework wrapper SDK: user ids from the platform UserHandle.
 */
public class UserHandle {
    public static final int USER_SYSTEM = android.os.UserHandle.USER_SYSTEM;

    private UserHandle() {
    }

    public static int myUserId() {
        return android.os.UserHandle.myUserId();
    }
}
