package com.oplus.solleto.mac.channel

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import app.share.SolleToLog.logDebug
import app.share.SolleToLog.logError
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener
import okio.ByteString
import java.util.concurrent.CopyOnWriteArrayList

object Agent : WebSocketListener(), IAgent {

    private var webSocket: WebSocket? = null
    private val client = OkHttpClient()

    /**
     * Copy-on-write lets OkHttp's reader thread iterate while other threads register or unregister
     * listeners.
     */
    private var callbackList: MutableList<IAgentListener> = CopyOnWriteArrayList()

    private val scope: CoroutineScope = CoroutineScope(Dispatchers.Default + SupervisorJob())

    override fun onMessage(webSocket: WebSocket, text: String) {
        super.onMessage(webSocket, text)
        logDebug("Agent", "Received message: $text")
        callbackList.forEach { listener ->
            scope.launch {
                listener.onMessage(text)
            }
        }
    }

    override fun onMessage(webSocket: WebSocket, bytes: ByteString) {
        super.onMessage(webSocket, bytes)
        // Binary frames are dropped; only their size is logged.
        logDebug("Agent", "Received bytes not handle: ${bytes.size}")
    }

    override fun connect(ip: String) {
        connect(ip, 49898)
    }

    override fun onClosing(webSocket: WebSocket, code: Int, reason: String) {
        super.onClosing(webSocket, code, reason)
        // Answer the peer's close with a normal closure
        webSocket.close(1000, null)
        logDebug("Agent", "Closing: $code / $reason")
        callbackList.forEach { listener ->
            scope.launch {
                listener.onDisconnected()
            }
        }
    }

    override fun onFailure(webSocket: WebSocket, t: Throwable, response: Response?) {
        super.onFailure(webSocket, t, response)
        t.printStackTrace()
        logError("Agent", "onFailure", t)
        callbackList.forEach { listener ->
            scope.launch {
                listener.onFailure()
            }
        }

    }

    override fun onOpen(webSocket: WebSocket, response: Response) {
        super.onOpen(webSocket, response)
        logDebug("Agent", "onOpen")
        callbackList.forEach { listener ->
            scope.launch {
                listener.onConnected(null)
            }
        }

    }

    override fun registerAgentListener(listener: IAgentListener) {
        // Duplicates are rejected so each listener gets every event once.
        if (callbackList.contains(listener)) {
            logError("Agent", "registerAgentListener, already contains!")
        } else {
            callbackList.add(listener)
        }
    }

    override fun sendMsg(msg: String) {
        logDebug("Agent", "sendMsg: $msg")
        // A local copy keeps the null check and send on the same socket even if connect() swaps
        // the field meanwhile.
        val webSocket = webSocket
        if (webSocket != null) {
            webSocket.send(msg)
        } else {
            logError("Agent", "sendMsg: webSocket is null")
        }
    }

    override fun unRegisterAgentListener(listener: IAgentListener) {
        if (callbackList.contains(listener)) {
            callbackList.remove(listener)
        } else {
            logError("Agent", "registerAgentListener, not contain!")
        }
    }

    fun connect(ip: String, port: Int = 49898) {
        val addr = "$ip:$port"
        logDebug("Agent", "connect: $addr")
        val request: Request = Request.Builder().url("ws://$addr").build()
        webSocket = client.newWebSocket(request, this)
    }
}
