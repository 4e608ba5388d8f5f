package collision

/** The kind of link a task waits for in the collision queue. */
enum class CollisionType {
    NO_COLLISION,
    P2P_COLLISION,
    HTTP_P2P_COLLISION,
    NFC_P2P_COLLISION,
    SAP_COLLISION,
    STA_COLLISION
}
