package com.oplus.pantaconnect.sdk.connectionservice.connection;

import com.oplus.pantaconnect.sdk.connection.ConnectionType;

import kotlin.NoWhenBranchMatchedException;

public final class AdvConnectTypeKt {

    /**
     * Not reversible: USB, NONE and RTC_CONNECT all become CONNECT_TYPE_UNKNOWN, and P2P and
     * TV_WLAN_P2P both become CONNECT_TYPE_P2P. A ConnectionType constant without a case reaches
     * the throwing default.
     */
    public static final AdvConnectType toAdvConnectType(ConnectionType connectionType) {
        switch (connectionType) {
            case GATT:
                return AdvConnectType.CONNECT_TYPE_BLE;
            case P2P:
                return AdvConnectType.CONNECT_TYPE_P2P;
            case SPP:
                return AdvConnectType.CONNECT_TYPE_BT;
            case SPP_INSECURE:
                return AdvConnectType.CONNECT_TYPE_BT_INSECURE;
            case WLAN:
                return AdvConnectType.CONNECT_TYPE_LAN;
            case USB:
                return AdvConnectType.CONNECT_TYPE_UNKNOWN;
            case NONE:
                return AdvConnectType.CONNECT_TYPE_UNKNOWN;
            case NETWORK_SETUP:
                return AdvConnectType.CONNECT_TYPE_NETWORK_CONNECT;
            case TV_WLAN_P2P:
                return AdvConnectType.CONNECT_TYPE_P2P;
            case RTC_CONNECT:
                return AdvConnectType.CONNECT_TYPE_UNKNOWN;
            default:
                throw new NoWhenBranchMatchedException();
        }
    }
}
