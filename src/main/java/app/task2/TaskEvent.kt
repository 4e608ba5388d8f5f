package app.task2

/** Events passed to a send task's phases over their channels, as the strings they carry. */
enum class TaskEvent(val value: String) {
    ACK_ALLOW("ack_allow"),
    ACK_REJECT("ack_reject"),
    ACK_TIMEOUT("ack_timeout"),
    ACK_LAN_ACCEPT("ack_lan_accept"),
    ACK_LAN_REFUSE("ack_lan_refuse"),
    WLAN_CHANGED_TO_SAP("wlan_changed_to_sap"),
    FINISH_SUCCESS("finish_success"),
    FINISH_FAIL("finish_fail"),
    FINISH_CANCEL("finish_cancel")
}
