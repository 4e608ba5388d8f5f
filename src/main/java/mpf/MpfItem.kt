package mpf

class MpfItem(
    typeCode: ByteArray = MpfInfo.defaultTypeCode(),
    offset: Int = 0,
    size: Int = 0
) {
    var typeCode: ByteArray = typeCode
        private set
    var offset: Int = offset
        private set
    var size: Int = size
        private set

    /**
     * typeCode is compared by content, not by reference, so items built from equal byte arrays are
     * equal; hashCode uses contentHashCode to stay consistent with this.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as MpfItem

        if (!typeCode.contentEquals(other.typeCode)) return false
        if (offset != other.offset) return false
        if (size != other.size) return false

        return true
    }

    override fun hashCode(): Int {
        var result = typeCode.contentHashCode()
        result = 31 * result + offset
        result = 31 * result + size
        return result
    }

    override fun toString(): String {
        return "MpfItem(typeCode=${typeCode.contentToString()}, offset=$offset, size=$size)"
    }
}
