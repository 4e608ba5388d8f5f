package ble;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

/**
 * Value holder. equals and hashCode cover all seven fields, so changing a field through a setter
 * while the object is a hash key moves its bucket.
 */
public final class NetworkInfo2 {
    public String networkMac;
    public int p2pFrequency;
    public String networkName;
    public String passPhrase;
    public String serPubCode;
    public boolean isSupportRandomPort;
    public boolean isStaticIp;

    /**
     * Throws NullPointerException for any null string argument. p2pFrequency and the booleans are
     * unchecked.
     */
    public NetworkInfo2(String networkMac, int p2pFrequency, String networkName, String passPhrase, String serPubCode, boolean isSupportRandomPort, boolean isStaticIp) {
        Intrinsics.checkNotNullParameter(networkMac, "networkMac");
        Intrinsics.checkNotNullParameter(networkName, "networkName");
        Intrinsics.checkNotNullParameter(passPhrase, "passPhrase");
        Intrinsics.checkNotNullParameter(serPubCode, "serPubCode");
        this.networkMac = networkMac;
        this.p2pFrequency = p2pFrequency;
        this.networkName = networkName;
        this.passPhrase = passPhrase;
        this.serPubCode = serPubCode;
        this.isSupportRandomPort = isSupportRandomPort;
        this.isStaticIp = isStaticIp;
    }

    public NetworkInfo2(String networkMac, int p2pFrequency, String networkName, String passPhrase, String serPubCode, boolean isSupportRandomPort, boolean isStaticIp, int mask, DefaultConstructorMarker marker) {
        // Each set bit in mask replaces that argument with a default. Bit 0 sets the mac to "",
        // bit 1 the frequency to -1, bits 2 to 4 the name, passphrase and serPubCode to "", and
        // bits 5 and 6 the two booleans to true. For example, mask 0x7F uses every default. marker
        // is ignored.
        this((mask & 1) != 0 ? "" : networkMac, (mask & 2) != 0 ? -1 : p2pFrequency, (mask & 4) != 0 ? "" : networkName, (mask & 8) != 0 ? "" : passPhrase, (mask & 16) != 0 ? "" : serPubCode, (mask & 32) != 0 ? true : isSupportRandomPort, (mask & 64) != 0 ? true : isStaticIp);
    }


    public final String getNetworkMac() {
        return this.networkMac;
    }

    public final String getNetworkName() {
        return this.networkName;
    }

    public final int getP2pFrequency() {
        return this.p2pFrequency;
    }

    public final String getPassPhrase() {
        return this.passPhrase;
    }

    public final String getSerPubCode() {
        return this.serPubCode;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof NetworkInfo2)) {
            return false;
        }
        NetworkInfo2 networkInfo2 = (NetworkInfo2) obj;
        if (!Intrinsics.areEqual(this.networkMac, networkInfo2.networkMac)) {
            return false;
        }
        if (this.p2pFrequency != networkInfo2.p2pFrequency) {
            return false;
        }
        if (!Intrinsics.areEqual(this.networkName, networkInfo2.networkName)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.passPhrase, networkInfo2.passPhrase)) {
            return false;
        }
        // serPubCode and the random-port flag are checked together. A mismatch in either returns
        // false.
        if (!Intrinsics.areEqual(this.serPubCode, networkInfo2.serPubCode) || this.isSupportRandomPort != networkInfo2.isSupportRandomPort) {
            return false;
        }
        return this.isStaticIp == networkInfo2.isStaticIp;
    }

    public final boolean isStaticIp() {
        return this.isStaticIp;
    }

    public final boolean isSupportRandomPort() {
        return this.isSupportRandomPort;
    }

    public final void setNetworkMac(String networkMac) {
        Intrinsics.checkNotNullParameter(networkMac, "<set-?>");
        this.networkMac = networkMac;
    }

    @Override
    public int hashCode() {
        // Standard 31-multiplier hash over the same fields equals compares. It calls hashCode on
        // each string field, so those fields must be non-null.
        return (((((((((((this.networkMac.hashCode() * 31) + Integer.hashCode(this.p2pFrequency)) * 31) + this.networkName.hashCode()) * 31) + this.passPhrase.hashCode()) * 31) + this.serPubCode.hashCode()) * 31) + Boolean.hashCode(this.isSupportRandomPort)) * 31) + Boolean.hashCode(this.isStaticIp);
    }

    public final void setNetworkName(String networkName) {
        Intrinsics.checkNotNullParameter(networkName, "<set-?>");
        this.networkName = networkName;
    }

    public final void setP2pFrequency(int p2pFrequency) {
        this.p2pFrequency = p2pFrequency;
    }

    public final void setPassPhrase(String passPhrase) {
        Intrinsics.checkNotNullParameter(passPhrase, "<set-?>");
        this.passPhrase = passPhrase;
    }

    public final void setSerPubCode(String serPubCode) {
        Intrinsics.checkNotNullParameter(serPubCode, "<set-?>");
        this.serPubCode = serPubCode;
    }

    public final void setStaticIp(boolean isStaticIp) {
        this.isStaticIp = isStaticIp;
    }

    public final void setSupportRandomPort(boolean isSupportRandomPort) {
        this.isSupportRandomPort = isSupportRandomPort;
    }

    @Override
    public String toString() {
        // The mac, passphrase and serPubCode are left out. Labels follow the values with no
        // separator.
        return "p2pFrequency: " + this.p2pFrequency + "networkName: " + this.networkName + "isSupportRandomPort: " + this.isSupportRandomPort + "isStaticIp: " + this.isStaticIp;
    }
}
