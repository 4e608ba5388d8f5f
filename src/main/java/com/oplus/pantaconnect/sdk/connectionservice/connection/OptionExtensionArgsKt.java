package com.oplus.pantaconnect.sdk.connectionservice.connection;

import android.os.Process;

import com.oplus.pantaconnect.connection.ConnectExtensionArgs;
import com.oplus.pantaconnect.sdk.PlatformInitialization;

import kotlin.jvm.internal.Intrinsics;

public final class OptionExtensionArgsKt {

    /**
     * Pid and pkg describe the calling process, not anything in optionExtensionArgs, so the same
     * args built in another process produce different params.
     */
    public static final ConnectExtensionArgs toParams(OptionExtensionArgs optionExtensionArgs) {
        return ConnectExtensionArgs.newBuilder()
                .setForce(Intrinsics.areEqual(optionExtensionArgs.getForce(), Boolean.TRUE))
                .setAddBlacklist(Intrinsics.areEqual(optionExtensionArgs.getAddBlacklist(), Boolean.TRUE))
                .setIsCloseAll(Intrinsics.areEqual(optionExtensionArgs.isCloseAll(), Boolean.TRUE))
                .setPid(Process.myPid())
                .setPkg(PlatformInitialization.INSTANCE.getContext().getPackageName())
                .build();
    }

    /**
     * Pid and pkg are dropped. The three flags always come back as non-null Booleans, even if they
     * were null before toParams.
     */
    public static final OptionExtensionArgs options(ConnectExtensionArgs connectExtensionArgs) {
        return new OptionExtensionArgs(
                Boolean.valueOf(connectExtensionArgs.getForce()),
                Boolean.valueOf(connectExtensionArgs.getAddBlacklist()),
                Boolean.valueOf(connectExtensionArgs.getIsCloseAll())
        );
    }
}
