package app.transfer

import android.text.TextUtils
import app.share.SolleToLog
import app.util.JsonUtils
import file.receiver.TransferMessage
import http.message.MessageFactory
import http.message.WebSocketMessage
import io.netty.handler.codec.http.websocketx.TextWebSocketFrame
import kotlinx.coroutines.CompletableDeferred

// Mac版本协商（服务端/客户端）
class HandShaker(
    val version: Int = 3,
    private val role: HandShakeRole,
    val connection: TransferSession
) {
    /**
     * Completed once with the negotiated version. Later complete calls on a finished deferred are
     * ignored, so reset must run before negotiating again.
     */
    var job: CompletableDeferred<Int> = CompletableDeferred()
        private set

    fun reset() {
        job = CompletableDeferred()
    }

    // 版本协商
    suspend fun negotiate(): Int {
        // Only the server opens the exchange. The client waits for the server's action message and
        // answers from its listener.
        if (role == HandShakeRole.Server) {
            val message = MessageFactory.createActionMessage(
                0,
                "versionNegotiation",
                JsonUtils.createVersionJson(version)
            )
            connection.sendMessage(message!!)
        }
        // Suspends until a listener completes the job, then closes the session in either role.
        return job.await().apply {
            connection.close()
        }
    }

    // 解析版本
    fun parseVersion(packet: TransferMessage): Int {
        // -1 marks every failure. Any other value is taken as the peer's version.
        if (packet.payload == null) {
            SolleToLog.logError("MacTransferManager", "parseVersion, param err")
            return -1
        }

        when (packet.type) {
            3 -> { // 协议消息
                val msg = WebSocketMessage((packet.payload as TextWebSocketFrame).text())
                if (TextUtils.isEmpty(msg.command)) {
                    SolleToLog.logError("MacTransferManager", "parseVersion, taskName err")
                    return -1
                }
                if ("versionNegotiation" == msg.command) {
                    msg.payload?.let {
                        SolleToLog.logDebug("MacTransferManager", "receive msg:$it")
                        // protocolVersion wins. The plain version key is read only when
                        // protocolVersion gives -1.
                        val protocolVersion = JsonUtils.getIntFromJson(it, "protocolVersion")
                        if (protocolVersion != -1) {
                            return protocolVersion
                        }
                        return JsonUtils.getIntFromJson(it, "version")
                    }
                }
            }
        }

        SolleToLog.logError("MacTransferManager", "parseVersion, other err")
        return -1
    }

    // 开始版本协商
    fun startHandShake() {
        if (role == HandShakeRole.Server) {
            connection.setListener(object : TransferSession.SessionListener {
                override fun onPacketSent(msg: TransferMessage) {
                    SolleToLog.logDebug("MacTransferManager", "HandShaker, server, receive msg: $msg")
                    val version = parseVersion(msg)
                    // Packets that are not a version reply parse to -1 and leave the job pending.
                    if (version != -1) {
                        SolleToLog.logDebug("MacTransferManager", "HandShaker, server, done: $version")
                        job.complete(version)
                    }
                }

                override fun onPacketReceived(msg: TransferMessage) {
                    SolleToLog.logDebug("connection onMessageSent")
                }
            })
        } else {
            connection.setListener(object : TransferSession.SessionListener {
                override fun onPacketSent(msg: TransferMessage) {
                    SolleToLog.logDebug("MacTransferManager", "HandShaker, client, receive msg: $msg")
                    val version = parseVersion(msg)
                    if (version != -1) {
                        // The client answers with its own version but completes with the version
                        // the server sent.
                        val message = MessageFactory.createAckMessage(
                            0,
                            "versionNegotiation",
                            JsonUtils.createVersionJson(this@HandShaker.version)
                        )
                        connection.sendMessage(message!!)
                        SolleToLog.logDebug("MacTransferManager", "HandShaker, client, done: $version")
                        job.complete(version)
                    }
                }
                override fun onPacketReceived(msg: TransferMessage) {
                    SolleToLog.logDebug("connection onMessageSent")
                }
            })
        }
    }
}
