package ble;

import android.os.Handler;

import app.share.SolleToLog;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.TreeMap;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Collects one message sent in chunks, keyed by byte offset. Every accessor takes the same
 * reentrant lock, so methods can call each other while holding it, as assemble does with
 * isComplete.
 */
public class PacketAssembler {
    public String mSenderId;
    public int mTotalLength;
    public int mReceivedBytes;
    public boolean mIsTotalLengthSet;
    public TreeMap<Integer, byte[]> mChunks;

    public final ReentrantLock lock = new ReentrantLock();

    public Handler handler;
    public ReceiveTimeoutListener listener;
    /**
     * Runs on the handler's thread and reads listener without taking the lock.
     */
    public final Runnable timeoutRunnable = new Runnable() {
        @Override
        public void run() {
            if (listener != null) {
                listener.onTimeout(PacketAssembler.this);
            }
        }
    };

    public interface ReceiveTimeoutListener {
        void onTimeout(PacketAssembler assembler);
    }

    public PacketAssembler() {
        reset();
    }

    public byte[] assemble() {
        lock.lock();
        // The buffer is pre-sized to the expected total. The incomplete case returns null before
        // anything is written.
        try (ByteArrayOutputStream output = new ByteArrayOutputStream(mTotalLength)){
            if (!isComplete()) {
                return null;
            }

            // TreeMap iterates offsets in ascending order, so chunks that arrived out of order are
            // still joined in position order.
            for (byte[] chunk : mChunks.values()) {
                output.write(chunk);
            }

            return output.toByteArray();
        } catch (IOException e) {
            return null;
        } finally {
            lock.unlock();
        }
    }

    public String getSenderId() {
        lock.lock();
        try {
            return mSenderId;
        } finally {
            lock.unlock();
        }
    }

    public boolean isComplete() {
        lock.lock();
        try {
            SolleToLog.logDebug("BleAckFragmentReceiver", "isComplete mIsTotalLengthSet: " + mIsTotalLengthSet +
                    " mReceivedBytes: " + mReceivedBytes + " mTotalLength: " + mTotalLength);
            // Completion compares only the running sum of accepted chunk lengths with the total.
            // For example, with a total of 10, chunks at offset 0 (4 bytes) and offset 4 (6 bytes)
            // make it complete.
            return mIsTotalLengthSet && mReceivedBytes == mTotalLength;
        } finally {
            lock.unlock();
        }
    }

    public boolean isTotalLengthSet() {
        lock.lock();
        try {
            return mIsTotalLengthSet;
        } finally {
            lock.unlock();
        }
    }

    public boolean putChunk(int offset, byte[] chunk) {
        lock.lock();
        try {
            // Chunks are refused until a total is set, and when they are empty or fall outside the
            // buffer. For example, with a total of 10, offset 8 with 3 bytes ends at 11 and is
            // refused.
            if (!mIsTotalLengthSet || chunk == null || chunk.length == 0 ||
                    offset < 0 || offset + chunk.length > mTotalLength) {
                return false;
            }
            byte[] previous = mChunks.put(offset, chunk);
            if (previous != null) {
                mReceivedBytes -= previous.length;
            }
            mReceivedBytes += chunk.length;
        } finally {
            lock.unlock();
        }
        return true;
    }

    /**
     * Final because the constructor calls it. The sender id, handler, listener and any pending
     * timeout are left as they are.
     */
    public final void reset() {
        lock.lock();
        try {
            mTotalLength = 0;
            mReceivedBytes = 0;
            mIsTotalLengthSet = false;
            mChunks = new TreeMap<>();
        } finally {
            lock.unlock();
        }
    }

    public void setHandler(Handler handler) {
        lock.lock();
        try {
            this.handler = handler;
        } finally {
            lock.unlock();
        }
    }

    public void setSenderId(String senderId) {
        lock.lock();
        try {
            this.mSenderId = senderId;
        } finally {
            lock.unlock();
        }
    }

    public void setListener(ReceiveTimeoutListener listener) {
        lock.lock();
        try {
            this.listener = listener;
        } finally {
            lock.unlock();
        }
    }

    public void setTotalLength(int totalLength) {
        lock.lock();
        try {
            // Only the first positive total is taken. Later calls are ignored until reset.
            if (mIsTotalLengthSet || totalLength <= 0) {
                return;
            }
            mTotalLength = totalLength;
            mIsTotalLengthSet = true;
            mReceivedBytes = 0;
        } finally {
            lock.unlock();
        }
    }

    public void scheduleTimeout() {
        lock.lock();
        try {
            if (handler == null) {
                return;
            }
            // Removing the pending runnable first keeps at most one timeout queued. Each call
            // restarts the 1500 ms window.
            if (handler.hasCallbacks(timeoutRunnable)) {
                handler.removeCallbacks(timeoutRunnable);
            }
            handler.postDelayed(timeoutRunnable, 1500);
        } finally {
            lock.unlock();
        }
    }

    public void cancelTimeout() {
        lock.lock();
        try {
            if (handler != null && handler.hasCallbacks(timeoutRunnable)) {
                handler.removeCallbacks(timeoutRunnable);
            }
        } finally {
            lock.unlock();
        }
    }
}
