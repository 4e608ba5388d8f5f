/*
 * Callbacks for a car share transfer: status changes, progress, an interrupt with its reason and
 * success and fail counts, and the finish with the saved paths.
 */
package transmit;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Transmit events of the car file share, raised by CarShareState.
 */
public interface TransmitListener {

    void onTransmitInterrupt(boolean isSender, String taskId, int reasonCode, int successCount, int failCount);

    void onTransmitStatusChange(int statusCode, String taskId, boolean isSender);

    /**
     * The paths list is copy-on-write, so it can be read while another thread changes it.
     */
    void onTransmitFinish(boolean isSender, String taskId, CopyOnWriteArrayList<String> paths);

    void onTransmitProgress(boolean isSender, String taskId, long transmitted, long total, int currentFile,
            int totalFiles);
}
