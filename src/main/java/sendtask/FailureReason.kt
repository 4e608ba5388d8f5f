package sendtask

/** Why a send task was failed: the peer did not answer in time, or the link or this side failed. */
enum class FailureReason {
    PEER_TIMEOUT,
    LINK_OR_LOCAL_FAIL
}
