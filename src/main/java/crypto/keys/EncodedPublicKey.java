package crypto.keys;

import org.bouncycastle.asn1.x509.SubjectPublicKeyInfo;
import org.bouncycastle.pqc.crypto.sphincsplus.SPHINCSPlusPublicKeyParameters;
import org.bouncycastle.pqc.crypto.util.PublicKeyFactory;
import org.bouncycastle.pqc.crypto.util.SubjectPublicKeyInfoFactory;
import org.bouncycastle.util.Arrays;
import org.bouncycastle.util.Strings;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.security.Key;
import java.security.PublicKey;


/**
 * Public key held only as a parsed key object, which is transient. Serialization stores its
 * encoding and rebuilds the object on read.
 */
public class EncodedPublicKey
    implements PublicKey, Key
{
    private static final long serialVersionUID = 1L;

    public transient SPHINCSPlusPublicKeyParameters keyObject;

    public EncodedPublicKey(
            SubjectPublicKeyInfo subjectPublicKeyInfo)
            throws IOException
    {
        loadFrom(subjectPublicKeyInfo);
    }

    private void readObject(
        ObjectInputStream s)
        throws IOException, ClassNotFoundException
    {
        s.defaultReadObject();

        // Must read in the order writeObject wrote: the default fields first, then the encoded
        // bytes.
        loadFrom(SubjectPublicKeyInfo.getInstance((byte[])s.readObject()));
    }

    private void writeObject(
        ObjectOutputStream  s) throws IOException
    {
        s.defaultWriteObject();

        s.writeObject(this.getEncoded());
    }

    public final void loadFrom(
            SubjectPublicKeyInfo subjectPublicKeyInfo)
            throws IOException
    {
        keyObject = (SPHINCSPlusPublicKeyParameters) PublicKeyFactory.createKey(subjectPublicKeyInfo);
    }

    @Override
    public boolean equals(Object o)
    {
        if (o == this)
        {
            return true;
        }

        if (o instanceof EncodedPublicKey)
        {
            EncodedPublicKey other = (EncodedPublicKey)o;

            // Equality and hashCode both use the key object's own encoding, so equal keys always
            // hash alike.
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
     * return the format for this key.
     */
    @Override
    public String getFormat()
    {
        return "X.509";
    }

    /**
     * Return the X.509 encoding of the key, or null if it cannot be encoded.
     */
    @Override
    public byte[] getEncoded()
    {
        try
        {
            // Returns null instead of throwing when encoding fails.
            return SubjectPublicKeyInfoFactory.createSubjectPublicKeyInfo(keyObject).getEncoded();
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
