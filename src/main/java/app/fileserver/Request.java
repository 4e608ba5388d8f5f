package app.fileserver;

/**
 * A command packet's body: the command code, its text and its flag bits, as the binary codec
 * writes them (int, string, int).
 */
public class Request {

    public final int command;

    public final String payload;

    public final int flag;

    public Request(int command, String payload, int flag) {
        this.command = command;
        this.payload = payload;
        this.flag = flag;
    }

    public int getCommand() {
        return command;
    }

    public int getCode() {
        return command;
    }

    public String getPayload() {
        return payload;
    }

    public String getContent() {
        return payload;
    }

    public String getText() {
        return payload;
    }

    public int getFlag() {
        return flag;
    }

    public int getFlags() {
        return flag;
    }

    @Override
    public String toString() {
        return "Request{command=" + command + ", payload=" + payload + ", flag=" + flag + "}";
    }
}
