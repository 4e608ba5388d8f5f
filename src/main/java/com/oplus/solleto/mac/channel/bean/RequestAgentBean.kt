package com.oplus.solleto.mac.channel.bean

import app.share.FileUtils

data class RequestAgentBean(
    val role: AgentRole,
    var deviceId: String?,
    val agentType: AgentType?
) {
    /**
     * Unlike AgentBean, agentType counts toward equality. Requests with the same role and device
     * but different agent types are distinct.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false
        other as RequestAgentBean
        if (role != other.role) return false
        if (deviceId != other.deviceId) return false
        if (agentType != other.agentType) return false
        return true
    }

    override fun hashCode(): Int {
        var result = role.hashCode()
        result = 31 * result + (deviceId?.hashCode() ?: 0)
        result = 31 * result + (agentType?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        // deviceId goes through FileUtils.maskText here, while AgentBean prints it as is.
        return "AgentBean(role=$role, deviceId=${FileUtils.maskText(deviceId)}, agentType=$agentType)"
    }

}
