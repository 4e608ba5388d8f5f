package com.oplus.pantaconnect.sdk.connectionservice.connection;

import com.google.protobuf.ByteString;
import com.google.protobuf.InvalidProtocolBufferException;
import com.oplus.pantaconnect.sdk.DeviceType;
import com.oplus.pantaconnect.sdk.connection.ConnectionType;
import com.oplus.pantaconnect.sdk.connection.VLinkType;
import com.oplus.pantaconnect.sdk.discovery.DiscoveryStrategy;

import java.util.ArrayList;
import java.util.Iterator;

import app.proto.DeviceRecord;
import app.proto.InternalDiscoveryStrategy;
import proto.RecordState;
import proto.InternalAccountState;

import kotlin.NoWhenBranchMatchedException;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public final class DisplayDeviceExtension {

    private static final int MAJOR_CLASS_ALL = 0;
    private static final int MAJOR_CLASS_BRACELET = 7;
    private static final int MAJOR_CLASS_COMPUTER = 6;
    private static final int MAJOR_CLASS_IMAC = 12;
    private static final int MAJOR_CLASS_IPHONE = 13;
    private static final int MAJOR_CLASS_MACBOOK = 11;
    private static final int MAJOR_CLASS_MOBILE_PHONE = 8;
    private static final int MAJOR_CLASS_NECK_MOUNTED_HEADPHONES = 4;
    private static final int MAJOR_CLASS_APPLE_WATCH = 14;
    private static final int MAJOR_CLASS_SMART_WATCH = 1;
    private static final int MAJOR_CLASS_TWS_HEADPHONES = 3;
    private static final int MAJOR_CLASS_PAD = 10;
    private static final int MAJOR_CLASS_SMART_TV = 5;
    private static final int MAJOR_CLASS_UNKNOWN = -82;

    /**
     * Throws InvalidProtocolBufferException when the bytes are not a valid DeviceRecord.
     */
    public static final DisplayDevice toDisplayDevice(byte[] data) throws InvalidProtocolBufferException {
        return toDisplayDevice(DeviceRecord.PARSER.parseFrom(data));
    }

    /**
     * Passing null throws NullPointerException. Every DeviceType constant has a case; the throw is
     * reached only for a constant added without one. UNSPECIFIED yields the MAJOR_CLASS_UNKNOWN
     * value.
     */
    public static final int toMajor(DeviceType deviceType) {
        switch (deviceType) {
            case ALL:
                return MAJOR_CLASS_ALL;
            case SMART_WATCH:
                return MAJOR_CLASS_SMART_WATCH;
            case BRACELET:
                return MAJOR_CLASS_BRACELET;
            case PAD:
                return MAJOR_CLASS_PAD;
            case IMAC:
                return MAJOR_CLASS_IMAC;
            case IPHONE:
                return MAJOR_CLASS_IPHONE;
            case APPLE_WATCH:
                return MAJOR_CLASS_APPLE_WATCH;
            case UNSPECIFIED:
                return MAJOR_CLASS_UNKNOWN;
            case TV:
                return MAJOR_CLASS_SMART_TV;
            case PHONE:
                return MAJOR_CLASS_MOBILE_PHONE;
            case PC:
                return MAJOR_CLASS_COMPUTER;
            case MACBOOK:
                return MAJOR_CLASS_MACBOOK;
            case TWS_HEADPHONES:
                return MAJOR_CLASS_TWS_HEADPHONES;
            case NECK_MOUNTED_HEADPHONES:
                return MAJOR_CLASS_NECK_MOUNTED_HEADPHONES;
        }
        throw new NoWhenBranchMatchedException();
    }

    public static final DisplayDevice toDisplayDevice(DeviceRecord deviceRecord) {
        // String fields hold either a String or a not yet decoded ByteString; decoded values are cached back.
        Object nameValue = deviceRecord.name;
        String name;
        if (nameValue instanceof String) {
            name = (String) nameValue;
        } else {
            name = ((ByteString) nameValue).toStringUtf8();
            deviceRecord.name = name;
        }
        Object serialValue = deviceRecord.serial;
        String serial;
        if (serialValue instanceof String) {
            serial = (String) serialValue;
        } else {
            serial = ((ByteString) serialValue).toStringUtf8();
            deviceRecord.serial = serial;
        }
        DeviceType deviceType = ConnectionServiceClientsImplKt.toDeviceType(deviceRecord.rank);
        Object labelValue = deviceRecord.label;
        String label;
        if (labelValue instanceof String) {
            label = (String) labelValue;
        } else {
            label = ((ByteString) labelValue).toStringUtf8();
            deviceRecord.label = label;
        }
        Object addressValue = deviceRecord.address;
        String address;
        if (addressValue instanceof String) {
            address = (String) addressValue;
        } else {
            address = ((ByteString) addressValue).toStringUtf8();
            deviceRecord.address = address;
        }
        RecordState recordState;
        // Wire numbers 0 to 3 follow RecordState order. Any other number becomes UNRECOGNIZED,
        // which toExternalType then turns into DISCOVERED.
        switch (deviceRecord.state) {
            case 0:
                recordState = RecordState.DISCOVERED;
                break;
            case 1:
                recordState = RecordState.CONNECTED;
                break;
            case 2:
                recordState = RecordState.DISCONNECTED;
                break;
            case 3:
                recordState = RecordState.LOST;
                break;
            default:
                recordState = RecordState.UNRECOGNIZED;
                break;
        }
        DeviceState deviceState = DeviceStateKt.toExternalType(recordState);
        InternalAccountState accountValue;
        // Numbers outside 0 to 2 become UNRECOGNIZED and end up as NO_ACCOUNT.
        switch (deviceRecord.account) {
            case 0:
                accountValue = InternalAccountState.NO_ACCOUNT;
                break;
            case 1:
                accountValue = InternalAccountState.DIFFERENT_ACCOUNT;
                break;
            case 2:
                accountValue = InternalAccountState.SAME_ACCOUNT;
                break;
            default:
                accountValue = InternalAccountState.UNRECOGNIZED;
                break;
        }
        AccountState accountState = AccountStateKt.toExternalType(accountValue);
        boolean enabled = deviceRecord.enabled;
        int retries = deviceRecord.retries;
        ArrayList<ConnectionType> connectionTypeList = new ArrayList<>();
        ConnectionType[] connectionTypes = ConnectionType.values();
        // Each number is an index into ConnectionType.values(), so it depends on that enum's
        // declaration order. Null and out-of-range entries are skipped instead of failing; for
        // example, [1, 99, -1] yields only values()[1].
        for (Integer num : (Iterable<Integer>) deviceRecord.values) {
            if (num == null) {
                continue;
            }
            int index = num.intValue();
            if (index < 0 || index >= connectionTypes.length) {
                continue;
            }
            ConnectionType connectionType = connectionTypes[index];
            if (connectionType != null) {
                connectionTypeList.add(connectionType);
            }
        }
        int timeout = deviceRecord.timeout;
        InternalDiscoveryStrategy transport;
        // Numbers 0 to 7 follow the InternalDiscoveryStrategy order shown; any other number is
        // passed on as UNRECOGNIZED.
        switch (deviceRecord.transport) {
            case 0:
                transport = InternalDiscoveryStrategy.BLE;
                break;
            case 1:
                transport = InternalDiscoveryStrategy.NSD;
                break;
            case 2:
                transport = InternalDiscoveryStrategy.BASED_CONNECT;
                break;
            case 3:
                transport = InternalDiscoveryStrategy.RTC;
                break;
            case 4:
                transport = InternalDiscoveryStrategy.AUTO;
                break;
            case 5:
                transport = InternalDiscoveryStrategy.LAN;
                break;
            case 6:
                transport = InternalDiscoveryStrategy.NFC;
                break;
            case 7:
                transport = InternalDiscoveryStrategy.USB;
                break;
            default:
                transport = InternalDiscoveryStrategy.UNRECOGNIZED;
                break;
        }
        DiscoveryStrategy discoveryStrategy = ConnectionServiceClientsImplKt.toDiscoveryStrategy(transport);
        Object endpointValue = deviceRecord.endpoint;
        String endpoint;
        if (endpointValue instanceof String) {
            endpoint = (String) endpointValue;
        } else {
            endpoint = ((ByteString) endpointValue).toStringUtf8();
            deviceRecord.endpoint = endpoint;
        }
        // First link type whose type code matches the record's flags.
        VLinkType vLinkType = null;
        Iterator iterator = EntriesMappings.entries.iterator();
        while (iterator.hasNext()) {
            VLinkType candidate = (VLinkType) iterator.next();
            if (candidate.getType() == deviceRecord.flags) {
                vLinkType = candidate;
                break;
            }
        }
        // With no match, for example a flags value that no constant uses, the link type falls back
        // to UNKNOWN instead of null. If two constants share a type code, the one iterated first
        // wins.
        if (vLinkType == null) {
            vLinkType = VLinkType.UNKNOWN;
        }
        Object noteValue = deviceRecord.note;
        String note;
        if (noteValue instanceof String) {
            note = (String) noteValue;
        } else {
            note = ((ByteString) noteValue).toStringUtf8();
            deviceRecord.note = note;
        }
        // Arguments are positional: label goes after timeout, not in the order the fields were
        // read, and many neighbours are Strings, so a swap would still compile.
        return new DisplayDevice(name, serial, deviceType, address, deviceState, accountState, enabled, retries, connectionTypeList, timeout, label, discoveryStrategy, endpoint, vLinkType, note);
    }

    /**
     * Same as the byte[] overload. Throws InvalidProtocolBufferException on malformed input.
     */
    public static final DisplayDevice toDisplayDeviceFromByteString(ByteString byteString) throws InvalidProtocolBufferException {
        return toDisplayDevice(DeviceRecord.PARSER.parseFrom(byteString));
    }

    /**
     * Nested class, so entries is built once, on the first lookup in toDisplayDevice rather than
     * when DisplayDeviceExtension loads.
     */
    public static final class EntriesMappings {
        public static final EnumEntries entries = EnumEntriesKt.enumEntries(VLinkType.values());
    }
}
