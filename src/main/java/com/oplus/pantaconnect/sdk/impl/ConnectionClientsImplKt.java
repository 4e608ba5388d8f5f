package com.oplus.pantaconnect.sdk.impl;

import com.oplus.pantaconnect.agents.InternalPayloadType;
import com.oplus.pantaconnect.agents.StrategyType;
import com.oplus.pantaconnect.sdk.PlatformInitialization;
import com.oplus.pantaconnect.sdk.connection.Payload;
import com.oplus.pantaconnect.sdk.discovery.DiscoveryStrategy;

import kotlin.NoWhenBranchMatchedException;

public final class ConnectionClientsImplKt {

    private static final String KEY_RESPONSE_PARCEL_FILE_DESCRIPTOR = "parcel_file_descriptor";
    /**
     * Same string as KEY_RESPONSE_PARCEL_FILE_DESCRIPTOR, so sending and responding use one key
     * name.
     */
    private static final String KEY_SEND_PARCEL_FILE_DESCRIPTOR = "parcel_file_descriptor";

    public static final ConnectionClients createConnectionClients() {
        // Factory for the default ConnectionClients implementation.
        return new ConnectionClientsImpl(PlatformInitialization.getSdkExtension(), 0L);
    }

    /**
     * A null type throws NullPointerException from the switch before any case is checked.
     */
    public static final InternalPayloadType toInternalType(Payload.Type type) {
        switch (type) {
            case BYTES:
                return InternalPayloadType.BYTES;
            case FILE:
                return InternalPayloadType.FILE;
            case STREAM:
                return InternalPayloadType.STREAM;
            default:
                // Reached only if Payload.Type has a constant not listed here.
                throw new NoWhenBranchMatchedException();
        }
    }

    public static final Payload.Type toPayloadType(InternalPayloadType internalPayloadType) {
        switch (internalPayloadType) {
            case BYTES:
                return Payload.Type.BYTES;
            case FILE:
                return Payload.Type.FILE;
            case STREAM:
                return Payload.Type.STREAM;
            // Unlike toInternalType, an unmatched value falls back to BYTES instead of throwing.
            default:
                return Payload.Type.BYTES;
        }
    }

    public static final StrategyType toStrategyType(DiscoveryStrategy discoveryStrategy) {
        switch (discoveryStrategy) {
            case BLE:
                return StrategyType.BLE;
            case BASED_CONNECT:
                return StrategyType.BASED_CONNECT;
            case NSD:
                return StrategyType.NSD;
            case RTC:
                return StrategyType.RTC;
            case AUTO:
                return StrategyType.AUTO;
            case LAN:
                return StrategyType.LAN;
            case NFC:
                return StrategyType.NFC;
            // The only constant whose target name differs from its source name.
            case USB:
                return StrategyType.USB_CONNECT;
            default:
                throw new NoWhenBranchMatchedException();
        }
    }
}
