package com.oplus.pantaconnect.sdk.dcp;

public final class R {
    private R() {
    }
}
