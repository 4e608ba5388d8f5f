package com.oplus.pantaconnect.sdk.impl

import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.os.Process
import com.oplus.pantaconnect.agents.InternalAgentClient
import com.oplus.pantaconnect.agents.Role
import com.oplus.pantaconnect.sdk.PlatformInitialization
import com.oplus.pantaconnect.sdk.ipc.AppIpc
import com.oplus.pantaconnect.sdk.logger.SdkLogger

internal class AgentsRegisterImpl : AgentsRegister {
    private val logger: SdkLogger = SdkLogger.getDefault("AgentsRegisterImpl")

    private val context: Context = PlatformInitialization.context

    private fun getPackageName(): String {
        return context.packageName
    }

    override fun buildInternalAgentClient(
        agentId: String,
        channelName: String,
        role: Role
    ): InternalAgentClient {
        // Package and pid come from the running process, so the client identifies this app
        // instance. The app name may be empty.
        return InternalAgentClient.newBuilder()
            .setAgentId(agentId)
            .setPkg(getPackageName())
            .setPid(Process.myPid())
            .setChannelName(channelName)
            .setAppName(getLocalAppName())
            .setRole(role)
            .build()
    }

    /**
     * Returns "" when the package lookup throws NameNotFoundException, so callers always get a
     * non-null label. Any other exception still propagates.
     */
    internal fun getLocalAppName(): String {
        return try {
            val pm = context.packageManager
            // API 33 (TIRAMISU) added the ApplicationInfoFlags overload and deprecated the
            // int-flag form. Older releases only have the int-flag form.
            val appInfo = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                pm.getApplicationInfo(
                    getPackageName(),
                    PackageManager.ApplicationInfoFlags.of(PackageManager.GET_META_DATA.toLong())
                )
            } else {
                pm.getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA)
            }
            pm.getApplicationLabel(appInfo).toString()
        } catch (e: PackageManager.NameNotFoundException) {
            logger.error("get app name error, ${e.message}")
            ""
        }
    }

    /**
     * 注册Agents
     */
    override fun registerAgents(
        agentId: String,
        channelName: String,
        role: Role,
        errorCodeConsumer: (ByteArray) -> Boolean
    ): InternalAgentClient {
        // Same fields as buildInternalAgentClient. The client is returned whatever the remote
        // request does, and errorCodeConsumer is handed to AppIpc with it.
        val client = InternalAgentClient.newBuilder()
            .setAgentId(agentId)
            .setPkg(getPackageName())
            .setPid(Process.myPid())
            .setChannelName(channelName)
            .setAppName(getLocalAppName())
            .setRole(role)
            .build()

        logger.info("register agents: $client")
        AppIpc.remoteRequest(
            null, "registerAgents", null,
            client.toByteArray(), errorCodeConsumer
        )
        return client
    }

    override fun unregisterAgents(agentId: String): InternalAgentClient {
        logger.info("unregister agents: $agentId")
        // Carries only agent id, pid and package; channel, app name and role stay unset.
        val client = InternalAgentClient.newBuilder()
            .setAgentId(agentId)
            .setPid(Process.myPid())
            .setPkg(getPackageName())
            .build()
        AppIpc.remoteRequest(
            null,
            "unregisterAgents",
            null,
            client.toByteArray()
        )
        return client
    }
}
