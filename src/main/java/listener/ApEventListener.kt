package listener

/** What the soft AP reports: on, off, closed, a client joined or left, the state check timed out. */
interface ApEventListener {
    fun onApEnabled()

    fun onApDisabled()

    fun onApClosed()

    fun onClientConnected()

    fun onClientDisconnected()

    fun onCheckTimeout()
}
