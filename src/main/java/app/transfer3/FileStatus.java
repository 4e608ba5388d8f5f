package app.transfer3;

/**
 * Transfer state of one file in a PC or Mac task.
 */
public enum FileStatus {
    NOT_START,
    TRANSFERRING,
    COMPLETED,
    FAILED,
    CANCEL
}
