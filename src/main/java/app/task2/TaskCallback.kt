package app.task2

/**
 * What the BLE negotiation with the peer tells a send task: the user's answer, the peer's ids and
 * requests, and the data to write to it next.
 */
interface TaskCallback {
    /** The data written to the peer next. */
    val payload: ByteArray?

    /** The answer of the peer's user: "ok", "no", "cancel", "time", "off". */
    fun setTitle(result: String)

    /** The BLE link is up. */
    fun skip()

    /** The id of the peer's access point. */
    fun setId(id: String)

    /** The peer takes the transfer on a random port. */
    fun setEnabled(randomPort: Boolean)

    /** Writes payload to the peer. */
    fun setPayload(payload: ByteArray?)

    /** The peer asks for the group of this task. */
    fun setTag(response: String)

    /** The services are found: command picks the share command that is written. */
    fun setProgress(command: Int)

    /** The peer's code read with the share command. */
    fun setMessage(code: String)

    /** The peer read the share command and shows it to its user. */
    fun pause()

    /** The negotiation ends without a transfer. */
    fun clear()
}
