package app.wifi

/** Told of each soft AP, Wi-Fi and hotspot client state that WifiApStateReceiver dispatches. */
interface SessionKeys {
    fun onApStateChanged(state: Int)
}
