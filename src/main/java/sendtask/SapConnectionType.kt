package sendtask

/**
 * Values a send task carries about its connection: the state it is in, the accessory the peer
 * asked for, and the strategy set once the peer acked over BLE.
 */
object SapConnectionType {
    const val BLE_ACK_OK = 1

    enum class TransferState {
        IDLE,
        CHECKING_ACCESSORY_WORKABLE,
        ACCESSORY_CONNECTING,
        ACCESSORY_CONNECT_FINISHED,
        FILE_TRANSFERRING,
        ACCESSORY_SWITCHING,
        EXECUTE_FINISHED
    }

    enum class SapRequest {
        USE_DEFAULT_ACCESSORY,
        REUSE_SAP_ACCESSORY,
        REUSE_P2P_ACCESSORY,
        REUSE_LAN_ACCESSORY,
        USE_LAN_NEED_CHECK
    }
}
