package app.fileserver;

/**
 * Fields are final, but body is held by reference, so its contents can still change.
 */
public class Packet {

    public final int code;

    public final int type;

    public final Object body;

    /**
     * Create a Packet with CODE value: 1001 default.
     *
     * @param type
     *            the type value of the packet.
     * @param body
     *            the body of the packet.
     */
    public Packet(int type, Object body) {
        this.code = 1001;
        this.type = type;
        this.body = body;
    }

    /**
     * Create a Packet.
     *
     * @param code
     *            the code value of the packet.
     * @param type
     *            the type value of the packet.
     * @param body
     *            the body of the packet.
     */
    public Packet(int code, int type, Object body) {
        this.code = code;
        this.type = type;
        this.body = body;
    }

    public Object getBody() {
        return body;
    }

    /**
     * get the type of this packet.
     *
     * @return int type
     */

    public int getType() {
        return type;
    }

    /**
     * Obtains the code value associated with this packet.
     *
     * @return the code value.
     */
    public int getCode() {
        return code;
    }

    @Override
    public String toString() {
        // hashCode is not overridden, so this prints the identity hash, which tells instances
        // apart in logs. A null body prints as "null".
        return "type: " + type + "\r\n" + (body == null ? null : body.toString()) + "hash: " + hashCode();
    }
}
