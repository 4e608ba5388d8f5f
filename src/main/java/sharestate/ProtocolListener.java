package sharestate;

/**
 * Told by CarShareState when a task ends, so the transfer stops its files.
 */
public interface ProtocolListener {

    void onTaskEnd(String taskId, boolean isSender);
}
