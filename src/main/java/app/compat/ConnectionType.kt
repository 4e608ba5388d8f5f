package app.compat

/**
 * How a send task reaches its peer, as CompatTaskScheduler groups tasks: NFC share, iOS or newer
 * peers (parallel up to the BLE connection limit), and OVM or older peers (one at a time).
 */
enum class ConnectionType {
    NFC_SHARE_OPPO,
    IOS_OR_NEW_OPPO,
    OVM_OR_OLD_OPPO
}
