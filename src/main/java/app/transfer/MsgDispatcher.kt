package app.transfer

import android.text.TextUtils
import app.share.SolleToLog
import file.receiver.TransferMessage
import http.message.WebSocketMessage
import io.netty.handler.codec.http.websocketx.TextWebSocketFrame
import java.util.concurrent.ConcurrentHashMap

/**
 * Routes incoming TransferMessages to listeners keyed by task id. Unmatched messages go to
 * dispatchListener with code -1.
 */
class MsgDispatcher(
    private val role: HandShakeRole,
    private val dispatchListener: MacTransferManager.DispatchErrorListener
) {
    // 注册的回调监听器
    private val listeners = ConcurrentHashMap<String, TransferSession.SessionListener>()
    // 分发消息给回调监听器
    fun dispatch(msg: TransferMessage) {
        val id = parseTaskId(msg)
        val listener = listeners[id]
        SolleToLog.logDebug("MacTransferManager","MsgDispatcher, dispatch: $id,listener:$listener,listeners:$listeners")
        if (listener != null) {
            // Incoming messages are delivered through onPacketSent.
            listener.onPacketSent(msg)
        } else {
            SolleToLog.logError("MacTransferManager","MsgDispatcher, dispatch err: $id, listeners:$listeners")
            dispatchListener.onDispatchError(msg, -1);
        }
    }

    // 消息已发送
    fun dispatchMessageSent(msg: TransferMessage) {
        val id = parseTaskId(msg)
        val listener = listeners[id]
        SolleToLog.logDebug("MacTransferManager","MsgDispatcher, dispatchMessageSent: $id,listener:$listener,listeners:$listeners")
        if (listener != null) {
            listener.onPacketReceived(msg)
        } else {
            // Unlike dispatch, an unmatched sent message is only logged and reported to no one.
            SolleToLog.logError("MacTransferManager","MsgDispatcher, dispatchMessageSent err: $id, listeners:$listeners")
        }
    }

    // 解析消息的taskId
    fun parseTaskId(packet: TransferMessage): String {
        if (packet.payload == null) {
            SolleToLog.logError("MacTransferManager", "parseTaskId, param err")
            return ""
        }

        when (packet.type) {
            3 -> { // 协议消息
                val msg = WebSocketMessage((packet.payload as TextWebSocketFrame).text())
                if (TextUtils.isEmpty(msg.command)) {
                    SolleToLog.logError("MacTransferManager", "parseTaskId, taskName err")
                    return ""
                }
                if ("versionNegotiation" == msg.command) {
                    // The server sends versionNegotiation as an action and the client replies with
                    // another type. So actions route to the client handshaker and replies to the
                    // server one.
                    return if ("action" == msg.type) {
                        "clientHandShaker"
                    } else {
                        "serverHandShaker"
                    }
                }
                //taskId不一样，任务比较难分类，taskId最靠谱
                return msg.payload?.optString("taskId", "").toString()
            }
            // File messages are keyed by their tag. A null tag falls through to "".
            2 -> { // 文件消息
                (packet.tag)?.let {
                    return it
                }
            }
        }

        SolleToLog.logError("MacTransferManager", "parseTaskId, other err")
        return ""
    }

    // 注册消息监听
    fun register(taskId: String, listener: TransferSession.SessionListener) {
        SolleToLog.logDebug("MacTransferManager", "MsgDispatcher, register: $taskId")
        // Registering the same taskId again replaces the earlier listener.
        listeners[taskId] = listener
    }

    // 注销消息监听
    fun unregister(taskId: String) {
        SolleToLog.logDebug("MacTransferManager", "MsgDispatcher, unregister: $taskId")
        listeners.remove(taskId)
    }
}
