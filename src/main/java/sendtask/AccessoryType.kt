package sendtask

/**
 * The link a transfer runs over: a Wi-Fi P2P group (normal, 2.4 GHz, started by NFC or carrying
 * HTTP), a soft AP (SAP) or the shared Wi-Fi network (LAN).
 */
enum class AccessoryType {
    P2P,
    FREQ_24_P2P,
    NFC_P2P,
    HTTP_P2P,
    SAP,
    LAN
}
