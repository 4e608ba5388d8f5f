package com.oplus.pantaconnect.sdk.discovery.fusion

/**
 * 服务信息
 */
data class ServiceInfo(
    /**
     * 服务ID
     */
    val serviceId: String,
    /**
     * 服务数据
     */
    val serviceData: ByteArray
) {
    /**
     * A data class would compare the ByteArray by reference. contentEquals makes two infos with
     * equal bytes equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as ServiceInfo

        if (serviceId != other.serviceId) return false
        if (!serviceData.contentEquals(other.serviceData)) return false

        return true
    }

    /**
     * Kept consistent with equals by hashing array contents. Example: 31 * serviceId.hashCode() +
     * serviceData.contentHashCode().
     */
    override fun hashCode(): Int {
        var result = serviceId.hashCode()
        result = 31 * result + serviceData.contentHashCode()
        return result
    }
}
