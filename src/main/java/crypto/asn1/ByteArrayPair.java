package crypto.asn1;

import si.c0_2;
import si.p1_2;
import si.p_2;
import si.s_2;
import si.t1_2;
import si.v_2;
import si.z_2;

/**
 * Pair of byte arrays stored as a three-element sequence: a version, then the first value, then
 * the second.
 */
public class ByteArrayPair extends s_2
{
    public final byte[] firstValue, secondValue;

    public ByteArrayPair(c0_2 seq)
    {
        // Only a sequence whose first element passes the version-0 check is accepted. Elements 1
        // and 2 become the values, and any further elements are never read.
        if (p_2.t(seq.w(0)).x(0))
        {
            firstValue = nm.a_2.g(v_2.t(seq.w(1)).v());
            secondValue = nm.a_2.g(v_2.t(seq.w(2)).v());
            return;
        }


        throw new IllegalArgumentException("unknown version of sequence");
    }

    public ByteArrayPair(
            byte[] fi, byte[] se)
    {

        this.firstValue = nm.a_2.g(fi);
        this.secondValue = nm.a_2.g(se);
    }

    public static ByteArrayPair getInstance(Object obj)
    {
        if (obj instanceof ByteArrayPair)
        {
            return (ByteArrayPair)obj;
        }
        else if (obj != null)
        {
            return new ByteArrayPair(c0_2.u(obj));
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
    public z_2 b()
    {
        si.g_2 v = new si.g_2();


        // This order must match what the sequence constructor reads: the version at 0, first at 1,
        // second at 2.
        v.a(new p_2(0L));
        v.a(new p1_2(firstValue));
        v.a(new p1_2(secondValue));

        return new t1_2(v);
    }

    public byte[] getFirstValue()
    {
        return nm.a_2.g(firstValue);
    }

    public byte[] getSecondValue()
    {
        return nm.a_2.g(secondValue);
    }

}
