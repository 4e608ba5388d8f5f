package com.oplus.solleto.mac.channel

import android.content.Intent
import android.content.IntentFilter
import com.oplus.solleto.SolleToApplication
import com.oplus.solleto.mac.channel.bean.AgentBean
import com.oplus.solleto.mac.file.request.MacFileObserver
import com.oplus.solleto.mac.file.util.AppInstallReceiver
import app.mac.engine.MacEntryEngine
import app.share.AppManagerProviderUtils
import app.share.ByteUtils
import app.share.SolleToLog
import app.share.truncate
import app.batch.compress
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import java.io.IOException
import java.util.concurrent.CopyOnWriteArrayList

class MacAgentManger private constructor(): IAgent {

    companion object {
        private const val TAG = "MacAgentManager"

        private var instance: MacAgentManger? = null

        /**
         * True from init until the last agent's socket becomes unavailable.
         */
        private var keepAlive = false

        fun getInstance(): MacAgentManger {
            if (instance == null) {
                synchronized(MacAgentManger::class.java) {
                    // Checked again under the lock so two threads racing past the first check
                    // create only one instance.
                    if (instance == null) {
                        instance = MacAgentManger()
                    }
                }
            }
            return instance!!
        }

        fun isKeepAlive(): Boolean {
            return keepAlive
        }

        private const val CHANNEL_ID_DEFAULT = 104
    }

    private var appInstallReceiver: AppInstallReceiver? = null

    private val agents = mutableListOf<AgentBean>()

    /**
     * Copy-on-write lets forEach walk a snapshot while listeners are added or removed.
     */
    private var callbackList = CopyOnWriteArrayList<IAgentListener>()
    private val scope = CoroutineScope(Dispatchers.Default)

    private val agentListener = object : PtcAgentListener {
        override fun onReceive(msg: String) {
            SolleToLog.logDebug(TAG, "onReceive, [${callbackList.size}]msg=$msg")
            callbackList.forEach {
                // Each listener runs in its own coroutine on Dispatchers.Default, so callbacks may
                // run concurrently and in any order. This method returns before they finish.
                scope.launch {
                    it.onMessage(msg)
                }
            }
        }

        override fun onSocketAvailable(agent: AgentBean) {
            SolleToLog.logDebug(TAG, "onSocketAvailable, agent=$agent")
            callbackList.forEach {
                scope.launch {
                    it.onConnected(agent.deviceId)
                }
            }
            if (!agents.contains(agent)) {
                agents.add(agent)
            }
        }

        override fun onSocketUnavailable(agent: AgentBean) {
            SolleToLog.logDebug(TAG, "onSocketUnavailable, agent=$agent")
            callbackList.forEach {
                scope.launch {
                    it.onDisconnected()
                }
            }
            agents.remove(agent)
            // When the last agent's socket goes away, keep-alive is cleared and the install
            // receiver and file observer are released. A later initProvider call sets them up
            // again.
            if (agents.isEmpty()) {
                deInit()
            }
        }

        override fun onAgentAvailable(agent: AgentBean) {
            SolleToLog.logDebug(TAG, "onAgentAvailable, agents=${agents}")
        }
    }

    private fun deInit() {
        SolleToLog.logDebug(TAG, "deInit")
        val context = SolleToApplication.getContext()
        keepAlive = false
        AppManagerProviderUtils.put(context, context.packageName, 0)
        unregisterAppInstallReceiver()
        MacFileObserver.getInstance().release()
    }

    private fun init() {
        SolleToLog.logDebug(TAG, "init")
        val context = SolleToApplication.getContext()
        keepAlive = true
        AppManagerProviderUtils.put(context, context.packageName, 1)
        MacEntryEngine.getInstance().init()
        registerAppInstallReceiver()
    }

    private fun registerAppInstallReceiver() {
        SolleToLog.logDebug(TAG, "registerAppInstallReceiver")
        if (appInstallReceiver != null) {
            return
        }
        val filter = IntentFilter()
        filter.addAction(Intent.ACTION_PACKAGE_ADDED)
        filter.addAction(Intent.ACTION_PACKAGE_REMOVED)
        filter.addDataScheme("package")
        appInstallReceiver = AppInstallReceiver()
        SolleToApplication.getContext().registerReceiver(appInstallReceiver, filter)
    }

    private fun sendData(msg: String): Boolean {
        try {
            val data = compress(msg)
            SolleToLog.logDebug(TAG, "sendData, size=${data?.size}")
            // A null or empty compression result sends nothing and reports failure.
            if (ByteUtils.isEmptyBytes(data)) {
                SolleToLog.logWarn(TAG, "sendData, msg is empty")
                return false
            }
            // Sends over the first connected socket of any agent
            agents.forEach {
                for (socket in it.socketList) {
                    if (socket.isConnected) {
                        val jobAgent = it.jobAgent
                        // Uses service channel 0 of the job agent when one is attached, and
                        // CHANNEL_ID_DEFAULT otherwise.
                        val channelId = if (jobAgent != null) {
                            jobAgent.getServiceChannelId(0)
                        } else {
                            CHANNEL_ID_DEFAULT
                        }

                        socket.secureSend(channelId, data)
                        SolleToLog.logDebug(TAG, "sendData, [$channelId], ${truncate(msg)}")
                        // Returns after the first connected socket, so a message reaches one
                        // socket only, even when several agents are connected.
                        return true
                    }
                }
            }
        } catch (e: IOException) {
            SolleToLog.logError(TAG, "sendData, err:${e.localizedMessage}")
        }
        // Reached after an IOException or when no agent has a connected socket.
        SolleToLog.logError(TAG, "sendData fail, agents=${agents.toTypedArray().contentToString()}")
        return false
    }

    private fun unregisterAppInstallReceiver() {
        SolleToLog.logDebug(TAG, "unregisterAppInstallReceiver")
        // The field is nulled after unregistering, so a second deInit does not unregister again;
        // Android throws IllegalArgumentException for a receiver that is not registered.
        appInstallReceiver?.let {
            SolleToApplication.getContext().unregisterReceiver(it)
            appInstallReceiver = null
        }
    }

    /**
     * Connections arrive through initProvider, not by address.
     */
    override fun connect(ip: String) {
        SolleToLog.logDebug(TAG, "connect no support")
    }

    fun initProvider(agentBean: AgentBean) {
        SolleToLog.logDebug(TAG, "initProvider, agent=$agentBean")

        if (!agents.contains(agentBean)) {
            agents.add(agentBean)
        }

        (agentBean.jobAgent as MacProviderAgent).registerProviderAgentListener(agentListener)

        init()
    }

    override fun registerAgentListener(listener: IAgentListener) {
        SolleToLog.logDebug(TAG, "registerAgentListener, $listener")
        // A duplicate is ignored so a listener is not called twice per event.
        if (callbackList.contains(listener)) {
            SolleToLog.logError(TAG, "registerAgentListener, already contains!")
        } else {
            callbackList.add(listener)
        }
    }

    override fun sendMsg(msg: String) {
        SolleToLog.logDebug(TAG, "sendMsg, ${truncate(msg)}")
        // The send result is dropped; failures are only logged.
        sendData(msg)
    }

    override fun unRegisterAgentListener(listener: IAgentListener) {
        SolleToLog.logDebug(TAG, "unRegisterAgentListener, $listener")
        if (callbackList.contains(listener)) {
            callbackList.remove(listener)
        } else {
            SolleToLog.logError(TAG, "registerAgentListener, not contain!")
        }
    }
}
