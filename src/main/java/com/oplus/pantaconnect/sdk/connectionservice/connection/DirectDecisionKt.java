package com.oplus.pantaconnect.sdk.connectionservice.connection;

import com.oplus.pantaconnect.connection.DirectionDecisionParams;

public final class DirectDecisionKt {

    /**
     * Arguments are positional and all ten are read from one message; swapping two String fields
     * would still compile, so keep this order matched to the DirectDecision constructor.
     */
    public static final DirectDecision options(DirectionDecisionParams directionDecisionParams) {
        return new DirectDecision(
                directionDecisionParams.getMacAddress(),
                directionDecisionParams.getAdvFreq(),
                directionDecisionParams.getRemoteIp(),
                directionDecisionParams.getSsid(),
                directionDecisionParams.getTag(),
                directionDecisionParams.getDeviceId(),
                directionDecisionParams.getKscAlias(),
                directionDecisionParams.getDeviceKsc(),
                directionDecisionParams.getName(),
                directionDecisionParams.getPassword()
        );
    }

    /**
     * Every null becomes "" because protobuf builder setters throw NullPointerException on null.
     * The round trip is lossy: a null macAddress comes back from options() as "", not null.
     */
    public static final DirectionDecisionParams toParams(DirectDecision directDecision) {
        String macAddress = directDecision.getMacAddress();
        if (macAddress == null) {
            macAddress = "";
        }
        String advFreq = directDecision.getAdvFreq();
        if (advFreq == null) {
            advFreq = "";
        }
        String remoteIp = directDecision.getRemoteIp();
        if (remoteIp == null) {
            remoteIp = "";
        }
        String ssid = directDecision.getSsid();
        if (ssid == null) {
            ssid = "";
        }
        String tag = directDecision.getTag();
        if (tag == null) {
            tag = "";
        }
        String deviceId = directDecision.getDeviceId();
        if (deviceId == null) {
            deviceId = "";
        }
        String kscAlias = directDecision.getKscAlias();
        if (kscAlias == null) {
            kscAlias = "";
        }
        String deviceKsc = directDecision.getDeviceKsc();
        if (deviceKsc == null) {
            deviceKsc = "";
        }
        String name = directDecision.getName();
        if (name == null) {
            name = "";
        }
        String password = directDecision.getPassword();
        if (password == null) {
            password = "";
        }
        // Pid and pkg are not set here, so the built message carries protobuf defaults for any
        // fields it has beyond these ten.
        return DirectionDecisionParams.newBuilder()
                .setMacAddress(macAddress)
                .setAdvFreq(advFreq)
                .setRemoteIp(remoteIp)
                .setSsid(ssid)
                .setTag(tag)
                .setDeviceId(deviceId)
                .setKscAlias(kscAlias)
                .setDeviceKsc(deviceKsc)
                .setName(name)
                .setPassword(password)
                .build();
    }
}
