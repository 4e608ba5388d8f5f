// Stand-in for the accessory framework's authentication result (not served by any registry): the
// peer's device id that the framework vouches for.
package com.heytap.accessory.bean;

public class AuthenticationToken {
    private final byte[] key;

    public AuthenticationToken(byte[] key) {
        this.key = key;
    }

    public byte[] getKey() {
        return key;
    }
}
