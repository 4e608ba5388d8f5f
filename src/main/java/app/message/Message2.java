package app.message;

public abstract class Message2 {

    public int type;
    public boolean reserve;
    public long timestamp;
    public MessageCallback callback;

    public interface MessageCallback {
        void onComplete(Message2 msg);
    }

    /**
     * Runs the callback with this message when one is set; without a callback, completion does
     * nothing.
     */
    public void complete() {
        if (callback != null) {
            callback.onComplete(this);
        }
    }

    public void setCallback(MessageCallback callback) {
        this.callback = callback;
    }

    public void setReserve(boolean reserve) {
        this.reserve = reserve;
    }

    public boolean isReserve() {
        return reserve;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setTimestamp(long ts) {
        timestamp = ts;
    }

    public long getTimestamp() {
        return timestamp;
    }
}
