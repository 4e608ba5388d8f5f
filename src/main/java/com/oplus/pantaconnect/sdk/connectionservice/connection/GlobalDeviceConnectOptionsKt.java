package com.oplus.pantaconnect.sdk.connectionservice.connection;

import com.google.protobuf.InvalidProtocolBufferException;
import com.oplus.pantaconnect.agents.ConnectType;
import com.oplus.pantaconnect.connection.GlobalDeviceConnectParams;
import com.oplus.pantaconnect.sdk.connection.ConnectionTypeKt;

public final class GlobalDeviceConnectOptionsKt {

    /**
     * Throws InvalidProtocolBufferException when the bytes are not a valid
     * GlobalDeviceConnectParams.
     */
    public static final GlobalDeviceConnectOptions toGlobalDeviceConnectOptions(byte[] data) throws InvalidProtocolBufferException {
        GlobalDeviceConnectParams globalDeviceConnectParams = GlobalDeviceConnectParams.parseFrom(data);
        return options(globalDeviceConnectParams);
    }

    public static final GlobalDeviceConnectOptions options(GlobalDeviceConnectParams globalDeviceConnectParams) {
        return new GlobalDeviceConnectOptions(
                ConnectionTypeKt.toConnectionType(ConnectType.forNumber(globalDeviceConnectParams.getConnectType())),
                toChannelType(globalDeviceConnectParams.getChannelType()),
                globalDeviceConnectParams.getExtra() != null ? OptionExtensionArgsKt.options(globalDeviceConnectParams.getExtra()) : null,
                globalDeviceConnectParams.getDirectDecision() != null ? DirectDecisionKt.options(globalDeviceConnectParams.getDirectDecision()) : null
        );
    }

    /**
     * The wire number is used as an index into values(), which matches each constant's type code.
     * Out-of-range input falls back to CHANNEL_TYPE_LOGICAL; for example, 1 gives
     * CHANNEL_TYPE_PHYSICAL, while 5 or -1 give CHANNEL_TYPE_LOGICAL.
     */
    private static ChannelType toChannelType(int index) {
        ChannelType[] channelTypes = ChannelType.values();
        if (index < 0 || index >= channelTypes.length) {
            return channelTypes[0];
        }
        return channelTypes[index];
    }
}
