/*
 * Supplies MINA's codec filter with one shared BinaryEncoder and one shared BinaryDecoder for
 * every session; per-session decoding progress lives in session attributes.
 */
package app.fileserver;

import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.codec.ProtocolCodecFactory;
import org.apache.mina.filter.codec.ProtocolDecoder;
import org.apache.mina.filter.codec.ProtocolEncoder;

public class BinaryCodecFactory implements ProtocolCodecFactory {
    public final BinaryEncoder encoder = new BinaryEncoder();
    public final BinaryDecoder decoder = new BinaryDecoder();

    @Override
    public ProtocolDecoder getDecoder(IoSession session) {
        return decoder;
    }

    @Override
    public ProtocolEncoder getEncoder(IoSession session) {
        return encoder;
    }
}
