package app.accessory;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import sendtask.AccessoryType;

/**
 * Connection settings for an accessory link. hashCode calls hashCode on accessoryType and on every
 * string without a null check, so these fields must stay non-null.
 */
public final class AccessoryConnectInfo {
    public AccessoryType accessoryType;
    /**
     * isServer is final and has no setter, so it is fixed once constructed.
     */
    public final boolean isServer;
    public int p2pFrequency;
    public String networkMac;
    public String networkName;
    public String passPhrase;
    public boolean isStaticIp;
    public boolean isGo;
    public String ipAddress;

    public AccessoryConnectInfo(AccessoryType type, boolean isServer, int p2pFrequency, String networkMac, String networkName, String passPhrase, boolean isStaticIp, boolean isGo, String ipAddress) {
        Intrinsics.checkNotNullParameter(type, "type");
        Intrinsics.checkNotNullParameter(networkMac, "networkMac");
        Intrinsics.checkNotNullParameter(networkName, "networkName");
        Intrinsics.checkNotNullParameter(passPhrase, "passPhrase");
        Intrinsics.checkNotNullParameter(ipAddress, "ipAddress");

        this.accessoryType = type;
        this.isServer = isServer;
        this.p2pFrequency = p2pFrequency;
        this.networkMac = networkMac;
        this.networkName = networkName;
        this.passPhrase = passPhrase;
        this.isStaticIp = isStaticIp;
        this.isGo = isGo;
        this.ipAddress = ipAddress;
    }

    // Default-argument constructor: each set bit of mask replaces that argument with its default
    public AccessoryConnectInfo(AccessoryType type, boolean isServer, int p2pFrequency, String networkMac, String networkName, String passPhrase, boolean isStaticIp, boolean isGo, String ipAddress, int mask, DefaultConstructorMarker marker) {
        // Bit 1 has no default here, so type is always passed through. Bits 2 to 256 default to:
        // isServer true, p2pFrequency Integer.MIN_VALUE, networkMac, networkName and passPhrase
        // "", isStaticIp true, isGo false, ipAddress "". For example, mask 6 gives isServer true
        // and frequency Integer.MIN_VALUE.
        this(type, (mask & 2) != 0 ? true : isServer, (mask & 4) != 0 ? Integer.MIN_VALUE : p2pFrequency, (mask & 8) != 0 ? "" : networkMac, (mask & 16) != 0 ? "" : networkName, (mask & 32) != 0 ? "" : passPhrase, (mask & 64) != 0 ? true : isStaticIp, (mask & 128) != 0 ? false : isGo, (mask & 256) != 0 ? "" : ipAddress);
    }

    public final AccessoryType getAccessoryType() {
        return this.accessoryType;
    }

    public final void setAccessoryType(AccessoryType accessoryType) {
        Intrinsics.checkNotNullParameter(accessoryType, "<set-?>");
        this.accessoryType = accessoryType;
    }

    public final boolean isServer() {
        return this.isServer;
    }

    public final int getP2pFrequency() {
        return this.p2pFrequency;
    }

    public final void setP2pFrequency(int p2pFrequency) {
        this.p2pFrequency = p2pFrequency;
    }

    public final String getNetworkMac() {
        return this.networkMac;
    }

    public final void setNetworkMac(String networkMac) {
        Intrinsics.checkNotNullParameter(networkMac, "<set-?>");
        this.networkMac = networkMac;
    }

    public final String getNetworkName() {
        return this.networkName;
    }

    public final void setNetworkName(String networkName) {
        Intrinsics.checkNotNullParameter(networkName, "<set-?>");
        this.networkName = networkName;
    }

    public final String getPassPhrase() {
        return this.passPhrase;
    }

    public final void setPassPhrase(String passPhrase) {
        Intrinsics.checkNotNullParameter(passPhrase, "<set-?>");
        this.passPhrase = passPhrase;
    }

    public final boolean isStaticIp() {
        return this.isStaticIp;
    }

    public final void setStaticIp(boolean staticIp) {
        this.isStaticIp = staticIp;
    }

    public final boolean isGo() {
        return this.isGo;
    }

    public final void setGo(boolean go) {
        this.isGo = go;
    }

    public final String getIpAddress() {
        return this.ipAddress;
    }

    public final void setIpAddress(String ipAddress) {
        Intrinsics.checkNotNullParameter(ipAddress, "<set-?>");
        this.ipAddress = ipAddress;
    }

    public String toString() {
        return ("AccessoryConnectInfo(type=" + this.accessoryType + ", isServer=" + this.isServer + ", p2pFrequency=" + this.p2pFrequency + ", networkMac=" + this.networkMac + ", networkName=" + this.networkName + ", passPhrase=" + this.passPhrase + ", isStaticIp=" + this.isStaticIp + ", isGo=" + this.isGo + ", ipAddress=" + this.ipAddress + ")");
    }

    /**
     * Folds the nine fields in the same order that equals checks them. Keep both methods in step
     * when adding a field.
     */
    public int hashCode() {
        int result = this.accessoryType.hashCode();
        result = result * 31 + Boolean.hashCode(this.isServer);
        result = result * 31 + Integer.hashCode(this.p2pFrequency);
        result = result * 31 + this.networkMac.hashCode();
        result = result * 31 + this.networkName.hashCode();
        result = result * 31 + this.passPhrase.hashCode();
        result = result * 31 + Boolean.hashCode(this.isStaticIp);
        result = result * 31 + Boolean.hashCode(this.isGo);
        result = result * 31 + this.ipAddress.hashCode();
        return result;
    }

    public boolean equals(Object other) {
        if (this == other) {
            return true;
        } else if (!(other instanceof AccessoryConnectInfo)) {
            return false;
        } else {
            AccessoryConnectInfo that = (AccessoryConnectInfo)other;
            // accessoryType is compared with !=, by identity, and not through equals.
            if (this.accessoryType != that.accessoryType) {
                return false;
            } else if (this.isServer != that.isServer) {
                return false;
            } else if (this.p2pFrequency != that.p2pFrequency) {
                return false;
            } else if (!Intrinsics.areEqual(this.networkMac, that.networkMac)) {
                return false;
            } else if (!Intrinsics.areEqual(this.networkName, that.networkName)) {
                return false;
            } else if (!Intrinsics.areEqual(this.passPhrase, that.passPhrase)) {
                return false;
            } else if (this.isStaticIp != that.isStaticIp) {
                return false;
            } else if (this.isGo != that.isGo) {
                return false;
            } else {
                return Intrinsics.areEqual(this.ipAddress, that.ipAddress);
            }
        }
    }
}
