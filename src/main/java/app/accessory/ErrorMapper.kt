package app.accessory

/**
 * The state of the P2P link as the occupied query reports it: 0 free or ours, 1 cast, 2 virtual
 * P2P, 3 reusable, 4 held by a third party, 5 a PC.
 */
enum class ErrorMapper(private val value: Int) {
    STATUS_IDLE(0),
    STATUS_CASTING(1),
    STATUS_VIRTUAL_P2P(2),
    STATUS_REUSABLE(3),
    STATUS_THIRD_PARTY_CONNECTED(4),
    STATUS_PC_CONNECTED(5);

    fun code(): Int = value

    companion object {
        /** A code no state has counts as a third party holding the link. */
        @JvmStatic
        fun fromCode(code: Int): ErrorMapper = entries.firstOrNull { it.value == code } ?: STATUS_THIRD_PARTY_CONNECTED
    }
}
