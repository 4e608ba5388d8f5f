package com.oplus.pantaconnect.sdk.discovery;

import com.oplus.pantaconnect.agents.InternalDiscoverableDeviceLevel;

import kotlin.NoWhenBranchMatchedException;

public final class DiscoverableDeviceLevelKt {
    /**
     * A null argument throws NullPointerException at the switch. The default branch only runs for
     * a constant that has no case here.
     */
    public static final InternalDiscoverableDeviceLevel toInternalDiscoverableDeviceLevel(DiscoverableDeviceLevel discoverableDeviceLevel) {
        switch (discoverableDeviceLevel) {
            case SAME_ACCOUNT:
                return InternalDiscoverableDeviceLevel.SAME_ACCOUNT_DEVICE;
            case ALL:
                return InternalDiscoverableDeviceLevel.ALL_DEVICE;
            default:
                throw new NoWhenBranchMatchedException();
        }
    }
}
