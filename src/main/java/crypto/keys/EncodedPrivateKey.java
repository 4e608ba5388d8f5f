package crypto.keys;

import org.bouncycastle.asn1.ASN1Set;
import org.bouncycastle.asn1.pkcs.PrivateKeyInfo;
import org.bouncycastle.pqc.crypto.sphincsplus.SPHINCSPlusPrivateKeyParameters;
import org.bouncycastle.pqc.crypto.util.PrivateKeyFactory;
import org.bouncycastle.pqc.crypto.util.PrivateKeyInfoFactory;
import org.bouncycastle.util.Arrays;
import org.bouncycastle.util.Strings;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.security.Key;
import java.security.PrivateKey;


/**
 * Private key held as a parsed key object plus its parameters. Both fields are transient, so
 * serialization stores the encoded key instead.
 */
public class EncodedPrivateKey
    implements PrivateKey, Key
{
    private static final long serialVersionUID = 1L;

    public transient SPHINCSPlusPrivateKeyParameters keyObject;
    public transient ASN1Set params;

    public EncodedPrivateKey(PrivateKeyInfo pInfo)
        throws IOException
    {
        loadFrom(pInfo);
    }

    private void readObject(
        ObjectInputStream s) throws IOException, ClassNotFoundException
    {
        s.defaultReadObject();

        // Must read in the order writeObject wrote: the default fields first, then the encoding.
        // Both transient fields are then rebuilt from that encoding.
        loadFrom(PrivateKeyInfo.getInstance((byte[])s.readObject()));
    }

    private void writeObject(
        ObjectOutputStream  s) throws IOException
    {
        s.defaultWriteObject();

        s.writeObject(this.getEncoded());
    }

    public final void loadFrom(PrivateKeyInfo pInfo)
        throws IOException
    {
        params = pInfo.getAttributes();

        keyObject = (SPHINCSPlusPrivateKeyParameters)PrivateKeyFactory.createKey(pInfo);
    }

    @Override
    public boolean equals(
        Object o)
    {
        if (o == this)
        {
            return true;
        }

        if (o instanceof EncodedPrivateKey)
        {
            EncodedPrivateKey other = (EncodedPrivateKey)o;

            // Only the key objects' encodings are compared, so params never affect equality.
            // hashCode hashes the same bytes, which keeps the two consistent.
            return Arrays.areEqual(keyObject.getEncoded(), other.keyObject.getEncoded());
        }

        return false;
    }

    /**
     * return the algorithm the key is used with.
     */
    @Override
    public final String getAlgorithm()
    {
        return Strings.toUpperCase(keyObject.getParameters().getName());
    }

    /**
     * return the encoding format we produce in getEncoded().
     *
     * @return the string "PKCS#8"
     */
    @Override
    public String getFormat()
    {
        return "PKCS#8";
    }

    /**
     * return a PKCS#8 encoding of the key, or null if it cannot be encoded.
     */
    @Override
    public byte[] getEncoded()
    {
        try
        {
            // Returns null instead of throwing when encoding fails. writeObject then writes that
            // null.
            return PrivateKeyInfoFactory.createPrivateKeyInfo(keyObject, params).getEncoded();
        }
        catch (IOException e)
        {
            return null;
        }
    }

    /**
     * Compute a hash code based on the key.
     */
    @Override
    public int hashCode()
    {
        return Arrays.hashCode(keyObject.getEncoded());
    }
}
