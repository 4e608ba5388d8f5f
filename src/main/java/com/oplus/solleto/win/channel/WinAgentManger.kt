package com.oplus.solleto.win.channel

import android.content.Intent
import android.content.IntentFilter
import app.batch.ExtraStatus
import app.share.AppManagerProviderUtils
import app.share.ByteUtils
import app.share.SolleToLog
import app.share.truncate
import com.oplus.solleto.SolleToApplication
import com.oplus.solleto.mac.channel.IAgent
import com.oplus.solleto.mac.channel.IAgentListener
import com.oplus.solleto.mac.channel.PtcAgentListener
import com.oplus.solleto.mac.channel.bean.AgentBean
import com.oplus.solleto.mac.file.request.MacFileObserver
import com.oplus.solleto.mac.file.util.AppInstallReceiver
import com.oplus.solleto.win.entry.WinEntryEngine
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import java.io.IOException
import java.util.concurrent.CopyOnWriteArrayList

class WinAgentManger private constructor() : IAgent {
    private val agents = ArrayList<AgentBean>()
    private var appInstallReceiver: AppInstallReceiver? = null
    private var callbackList: MutableList<IAgentListener> = CopyOnWriteArrayList()
    private val scope = CoroutineScope(Dispatchers.Default)
    private val agentListener = object : PtcAgentListener {

        override fun onAgentAvailable(agent: AgentBean) {
            SolleToLog.logDebug(TAG, "onAgentAvailable, agents=$agents")
        }

        /**
         * win接收到消息的回调接口
         */
        override fun onReceive(msg: String) {
            SolleToLog.logDebug(TAG, "onReceive, [${callbackList.size}]msg=${msg}")
            callbackList.forEach {
                // Each listener runs in its own coroutine on Dispatchers.Default, so onReceive
                // returns before listeners run and their order is not fixed.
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
            // The agent may already have been added by initProvider, so it is not added twice.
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
            // Removing the last agent tears everything down: keepAlive goes false, the provider
            // value returns to 0 and the install receiver is unregistered.
            if (agents.isEmpty()) {
                deInit()
            }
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
        // keepAlive and the provider value 1 mark the Windows channel active until deInit resets
        // them.
        keepAlive = true
        AppManagerProviderUtils.put(context, context.packageName, 1)
        WinEntryEngine.getInstance().init()
        registerAppInstallReceiver()
    }

    private fun registerAppInstallReceiver() {
        SolleToLog.logDebug(TAG, "registerAppInstallReceiver")
        if (appInstallReceiver != null) return
        val filter = IntentFilter()
        filter.addAction(Intent.ACTION_PACKAGE_ADDED)
        filter.addAction(Intent.ACTION_PACKAGE_REMOVED)
        filter.addDataScheme("package")
        appInstallReceiver = AppInstallReceiver()
        SolleToApplication.getContext().registerReceiver(appInstallReceiver, filter)
    }

    private fun sendData(msg: String): Boolean {
        try {
            val bytes = ExtraStatus.encode(msg)
            SolleToLog.logDebug(TAG, "sendData, size=${bytes?.size}")
            // Nothing is sent when encoding gives no bytes; the caller gets false.
            if (ByteUtils.isEmptyBytes(bytes)) {
                SolleToLog.logWarn(TAG, "sendData, msg is empty")
                return false
            }
            for (agent in agents) {
                for (socket in agent.socketList) {
                    if (socket.isConnected) {
                        // Uses the job agent's service channel 0, or CHANNEL_ID_DEFAULT when there
                        // is no job agent or it returns null.
                        val channelId =
                            agent.jobAgent?.getServiceChannelId(0) ?: CHANNEL_ID_DEFAULT
                        socket.secureSend(channelId, bytes)
                        SolleToLog.logDebug(TAG, "sendData, [$channelId], ${truncate(msg)}")
                        // Stops at the first connected socket, so each message goes out once, not
                        // to every agent or socket.
                        return true
                    }
                }
            }
        } catch (e: IOException) {
            SolleToLog.logError(TAG, "sendData, err:${e.localizedMessage}")
        }
        // Reached when no socket is connected, when agents is empty, or after an IOException.
        SolleToLog.logError(TAG, "sendData fail, agents=${agents.toTypedArray().contentToString()}")
        return false
    }

    private fun unregisterAppInstallReceiver() {
        SolleToLog.logDebug(TAG, "unregisterAppInstallReceiver")
        // After the first call the field is null, so a second call does nothing.
        if (appInstallReceiver != null) {
            SolleToApplication.getContext().unregisterReceiver(appInstallReceiver)
            appInstallReceiver = null
        }
    }

    /**
     * 不支持主动连接
     */
    override fun connect(ip: String) {
        SolleToLog.logDebug(TAG, "connect no support")
    }

    /**
     * 初始化ProviderAgent
     */
    fun initProvider(agentBean: AgentBean) {
        SolleToLog.logDebug(TAG, "initProvider, agent=$agentBean")
        if (!agents.contains(agentBean)) {
            agents.add(agentBean)
        }
        (agentBean.jobAgent as WinProviderAgent).registerProviderAgentListener(agentListener)
        init()
    }

    override fun registerAgentListener(listener: IAgentListener) {
        SolleToLog.logDebug(TAG, "registerAgentListener, $listener")
        // A listener is kept only once; a repeat registration is only logged.
        if (callbackList.contains(listener)) {
            SolleToLog.logError(TAG, "registerAgentListener, already contains!")
        } else {
            callbackList.add(listener)
        }
    }

    override fun sendMsg(msg: String) {
        SolleToLog.logDebug(TAG, "sendMsg, " + truncate(msg))
        // The Boolean result of sendData is dropped; failures only appear in the log.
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

    companion object {
        private const val TAG = "WinAgentManager"
        // 默认的channel ID
        private const val CHANNEL_ID_DEFAULT = 104
        // 缓存单例
        private var INSTANCE: WinAgentManger? = null
        private var keepAlive = false

        val isKeepAlive: Boolean
            get() = keepAlive

        val instance: WinAgentManger
            get() {
                // The lock is taken only while no instance exists; the second check keeps it to
                // one instance.
                if (INSTANCE == null) {
                    synchronized(WinAgentManger::class.java) {
                        if (INSTANCE == null) {
                            INSTANCE = WinAgentManger()
                        }
                    }
                }
                return INSTANCE!!
            }
    }
}
