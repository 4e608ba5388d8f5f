package crypto.keys;

import al.g_2;

import hj.l_2;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.security.Key;
import java.security.PrivateKey;

import nm.k_2;

import si.d0_2;

/**
 * Private key held as a parsed key object plus its parameters. Both fields are transient, so
 * serialization stores the encoded key instead.
 */
public class EncodedPrivateKey
    implements PrivateKey, Key
{
    private static final long serialVersionUID = 1L;

    public transient g_2 keyObject;
    public transient d0_2 params;

    public EncodedPrivateKey(l_2 pInfo)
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
        loadFrom(l_2.j((byte[])s.readObject()));
    }

    private void writeObject(
        ObjectOutputStream  s) throws IOException
    {
        s.defaultWriteObject();

        s.writeObject(this.getEncoded());
    }

    public final void loadFrom(l_2 pInfo)
        throws IOException
    {
        params = pInfo.i();

        keyObject = (g_2)tl.a_2.b(pInfo);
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
            return nm.a_2.c(keyObject.getEncoded(), other.keyObject.getEncoded());
        }

        return false;
    }

    /**
     * return the algorithm the key is used with.
     */
    @Override
    public final String getAlgorithm()
    {
        return k_2.m(keyObject.b().b());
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
            return tl.b_2.a(keyObject, params).getEncoded();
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
        return nm.a_2.t(keyObject.getEncoded());
    }
}
