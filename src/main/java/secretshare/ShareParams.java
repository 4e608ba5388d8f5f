package secretshare;

/** Salt and info with which SecretSharer signs a secret; both travel beside the signature. */
public class ShareParams {
    private byte[] salt = new byte[0];
    private byte[] info = new byte[0];

    public byte[] getSalt() {
        return salt;
    }

    public void setSalt(byte[] salt) {
        this.salt = salt;
    }

    public byte[] getInfo() {
        return info;
    }

    public void setInfo(byte[] info) {
        this.info = info;
    }
}
