package com.oplus.wrapper.os;

import java.io.File;

/**
 * Stand-in for the phone maker's framework wrapper SDK: a user's storage paths from the platform Environment.
 */
public class Environment {
    private Environment() {
    }

    public static class UserEnvironment {
        private final android.os.Environment.UserEnvironment env;

        public UserEnvironment(int userId) {
            this.env = new android.os.Environment.UserEnvironment(userId);
        }

        public File getExternalStorageDirectory() {
            return env.getExternalStorageDirectory();
        }
    }
}
