package com.oplus.solleto.mac.channel.bean

import com.heytap.accessory.BaseJobAgent
import com.oplus.solleto.mac.channel.PtcDataSocket

data class AgentBean(
    val role: AgentRole,
    var deviceId: String?,
    val jobAgent: BaseJobAgent?
) {
    var deviceType: Int? = null
    var socketList = mutableListOf<PtcDataSocket>()
    /**
     * Equality covers only role and deviceId. jobAgent, deviceType and socketList can change
     * without affecting set or map lookups.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false
        other as AgentBean
        if (role != other.role) return false
        if (deviceId != other.deviceId) return false
        return true
    }

    /**
     * Uses the same fields as equals. Don't change deviceId while the bean is held in a hashed
     * collection.
     */
    override fun hashCode(): Int {
        var result = role.hashCode()
        result = 31 * result + (deviceId?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "AgentBean(role=$role, deviceId=$deviceId, deviceType=$deviceType, jobAgent=$jobAgent, socketList=$socketList)"
    }

}
