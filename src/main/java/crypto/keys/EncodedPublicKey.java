package crypto.keys;

import al.h_2;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.security.Key;
import java.security.PublicKey;

import nj.e0_2;

import nm.k_2;

import tl.d_2;

/**
 * Public key held only as a parsed key object, which is transient. Serialization stores its
 * encoding and rebuilds the object on read.
 */
public class EncodedPublicKey
    implements PublicKey, Key
{
    private static final long serialVersionUID = 1L;

    public transient h_2 keyObject;

    public EncodedPublicKey(
            e0_2 subjectPublicKeyInfo)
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
        loadFrom(e0_2.j((byte[])s.readObject()));
    }

    private void writeObject(
        ObjectOutputStream  s) throws IOException
    {
        s.defaultWriteObject();

        s.writeObject(this.getEncoded());
    }

    public final void loadFrom(
            e0_2 subjectPublicKeyInfo)
            throws IOException
    {
        keyObject = (h_2) tl.c_2.a(subjectPublicKeyInfo);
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
            return d_2.a(keyObject).getEncoded();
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
