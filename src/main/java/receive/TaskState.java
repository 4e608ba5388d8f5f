package receive;

/**
 * State of a receive task: INIT when made, NEGOTIATION while the sender's offer is handled,
 * FINISHED when it is over.
 */
public enum TaskState {
    INIT,
    NEGOTIATION,
    FINISHED
}
