package app.accessory

import listener.ClientListener

/**
 * Listener that ignores both the connected and the failed outcome.
 */
class EmptyAccessoryCallback : ClientListener {
    override fun onAccessoryConnected(status: Boolean, ip: String) {
    }

    override fun onAccessoryConnectFailed() {
    }
}
