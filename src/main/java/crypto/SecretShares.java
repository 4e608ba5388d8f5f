package crypto;

/**
 * The three shares a secret is split into; the receiver puts them into the BLE read answer
 * (BleServerCallback) and the sender checks the secret against them.
 */
public class SecretShares {
    private final byte[] share1;
    private final byte[] share2;
    private final byte[] share3;

    public SecretShares(byte[] share1, byte[] share2, byte[] share3) {
        this.share1 = share1;
        this.share2 = share2;
        this.share3 = share3;
    }

    public byte[] getShare1() {
        return share1;
    }

    public byte[] getShare2() {
        return share2;
    }

    public byte[] getShare3() {
        return share3;
    }
}
