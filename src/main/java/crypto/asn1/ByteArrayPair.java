package crypto.asn1;

import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.ASN1Object;
import org.bouncycastle.asn1.ASN1OctetString;
import org.bouncycastle.asn1.ASN1Primitive;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.util.Arrays;

/**
 * Pair of byte arrays stored as a three-element sequence: a version, then the first value, then
 * the second.
 */
public class ByteArrayPair extends ASN1Object
{
    public final byte[] firstValue, secondValue;

    public ByteArrayPair(ASN1Sequence seq)
    {
        // Only a sequence whose first element passes the version-0 check is accepted. Elements 1
        // and 2 become the values, and any further elements are never read.
        if (ASN1Integer.getInstance(seq.getObjectAt(0)).hasValue(0))
        {
            firstValue = Arrays.clone(ASN1OctetString.getInstance(seq.getObjectAt(1)).getOctets());
            secondValue = Arrays.clone(ASN1OctetString.getInstance(seq.getObjectAt(2)).getOctets());
            return;
        }


        throw new IllegalArgumentException("unknown version of sequence");
    }

    public ByteArrayPair(
            byte[] fi, byte[] se)
    {

        this.firstValue = Arrays.clone(fi);
        this.secondValue = Arrays.clone(se);
    }

    public static ByteArrayPair getInstance(Object obj)
    {
        if (obj instanceof ByteArrayPair)
        {
            return (ByteArrayPair)obj;
        }
        else if (obj != null)
        {
            return new ByteArrayPair(ASN1Sequence.getInstance(obj));
        }

        return null;
    }

    /**
     * Encodes this object as a sequence:
     * <pre>
     *  SEQUENCE {
     *       version INTEGER (0),
     *       first   OCTET STRING,
     *       second  OCTET STRING
     *  }
     * </pre>
     */
    @Override
    public ASN1Primitive toASN1Primitive()
    {
        ASN1EncodableVector v = new ASN1EncodableVector();


        // This order must match what the sequence constructor reads: the version at 0, first at 1,
        // second at 2.
        v.add(new ASN1Integer(0L));
        v.add(new DEROctetString(firstValue));
        v.add(new DEROctetString(secondValue));

        return new DERSequence(v);
    }

    public byte[] getFirstValue()
    {
        return Arrays.clone(firstValue);
    }

    public byte[] getSecondValue()
    {
        return Arrays.clone(secondValue);
    }

}
