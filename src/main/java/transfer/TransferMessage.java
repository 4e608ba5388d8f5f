package transfer;

public class TransferMessage {

    /**
     * 消息类型
     */
    public final int type;

    public final Object payload;

    public final int code;

    public TransferMessage(int type, Object payload){
        // Every message built here gets code 1001; no constructor takes another code.
        this.code = 1001;
        this.type = type;
        this.payload = payload;
    }

    /**
     * Unchecked cast: a wrong T fails with ClassCastException at the caller, not here.
     */
    public <T> T getPayload(){
        return (T) payload;
    }

    public int getType() {
        return type;
    }

    public int getCode() {
        return this.code;
    }

    @Override
    public String toString() {
        return "type: " + this.type + "\r\n" + (this.payload == null ? null : this.payload.toString()) + "hash: " + this.hashCode();
    }
}
