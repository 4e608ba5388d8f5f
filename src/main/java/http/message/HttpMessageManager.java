package http.message;

import app.share.FileUtils;
import app.share.SolleToLog;
import file.receiver.TransferMessage;
import file.receiver.TransferConnection;
import io.netty.channel.ChannelHandlerContext;
import io.netty.handler.codec.http.HttpRequest;
import io.netty.handler.codec.http.websocketx.TextWebSocketFrame;
import io.netty.handler.codec.http.websocketx.WebSocketFrame;

import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Singleton that fans transfer-session events out to registered MessageListeners and passes
 * outgoing messages to the session.
 */
public class HttpMessageManager {

   /**
    * Dispatch loops iterate while holding listenersLock, so listener callbacks run under the lock.
    * A listener that blocks delays unregister and release on other threads.
    */
   public final CopyOnWriteArrayList<MessageListener> listeners = new CopyOnWriteArrayList<>();
   public final Object listenersLock = new Object();
   public final Object otherLock = new Object();
   // 0: waiting for connection, 1: connected, 2: closed
   public volatile int connectState = 0;
   public static volatile HttpMessageManager instance;
   public TransferConnection transfer;
   public ConcurrentLinkedQueue messageQueue = new ConcurrentLinkedQueue<>();

   /**
    * Double-checked locking on the volatile instance field.
    */
   public static HttpMessageManager getInstance() {
      if (instance == null) {
         synchronized (HttpMessageManager.class) {
            if (instance == null) {
               instance = new HttpMessageManager();
            }
         }
      }
      return instance;
   }

   public void onClosed() {
      SolleToLog.logDebug("mac-HttpMessageManager", "onClosed");
      // The state is set before listeners are told, so a listener reading connectState sees the
      // new value.
      connectState = 2;

      synchronized (listenersLock) {
         for (MessageListener listener : listeners) {
            if (listener != null) {
               listener.onClosed();
            }
         }
      }
   }

   public void onConnected() {
      SolleToLog.logWarn("mac-HttpMessageManager", "onConnected, isConnected:" + connectState);
      connectState = 1;
      synchronized (listenersLock) {
         for (MessageListener listener : listeners) {
            if (listener != null) {
               listener.onConnected();
            }
         }
      }
   }

   public void onReceiveFileBegin() {
      SolleToLog.logDebug("mac-HttpMessageManager", "onReceiveFileBegin");
   }

   public void onReceiveFile() {
      SolleToLog.logDebug("mac-HttpMessageManager", "onReceiveFile");
   }

   public void handleHttpRequest(ChannelHandlerContext ctx, HttpRequest msg) {
      SolleToLog.logDebug("mac-HttpMessageManager", "onHttpRequest, req: " + msg);
   }

   public void onServerStarted() {
      SolleToLog.logDebug("mac-HttpMessageManager", "onServerStarted");
   }

   public void onSentMessage(TransferMessage msg) {
      if (msg != null) {
         SolleToLog.logInfo("mac-HttpMessageManager", "onSentMessage: " + msg);
         synchronized (listenersLock) {
            for (MessageListener listener : listeners) {
               if (listener != null) {
                  listener.onSentMessage(msg);
               }
            }
         }
      } else {
         SolleToLog.logInfo("mac-HttpMessageManager", "onSentMessage: null");
      }
   }

   public void onReceiveMessage(TransferMessage msg) {
      if (msg != null) {
         SolleToLog.logInfo("mac-HttpMessageManager", "onReceiveMsg: " + msg);
         // Type 3 payloads are cast to TextWebSocketFrame here only to log their truncated text.
         if (msg.getType() == 3) {
            SolleToLog.logDebug("mac-HttpMessageManager", "onReceiveMsg = " + FileUtils.truncateText(((TextWebSocketFrame) msg.getPayload()).text()));
         }
         synchronized (listenersLock) {
            for (MessageListener listener : listeners) {
               if (listener != null) {
                  SolleToLog.logInfo("mac-HttpMessageManager", "onReceiveMsg" + listener);
                  listener.onReceiveMessage(msg);
               }
            }
         }
      } else {
         SolleToLog.logInfo("mac-HttpMessageManager", "onReceiveMsg: null");
      }
   }

   public TransferConnection getTransfer() {
      return transfer;
   }

   /**
    * Listeners are cleared before the session is destroyed, so any callback arriving through this
    * manager afterwards reaches no listener.
    */
   public void release() {
      synchronized (listenersLock) {
         if (listeners != null) {
            SolleToLog.logDebug("mac-HttpMessageManager", "release");
            listeners.clear();
         }
      }
      if (messageQueue != null) {
         messageQueue.clear();
         // notifyAll needs the queue's monitor. It wakes threads waiting on the queue after it has
         // been emptied.
         synchronized (messageQueue) {
            messageQueue.notifyAll();
         }
      }

      if (transfer != null) {
         transfer.destroy();
      }
   }

   public void sendMessage(TransferMessage msg) {
      SolleToLog.logDebug("mac-HttpMessageManager", "sendMessage: mConnectState = " + connectState);
      SolleToLog.logInfo("mac-HttpMessageManager", "sendMessage, Message = " + msg);
      // With no session, the message is dropped and listeners are not notified.
      if (transfer == null) {
         SolleToLog.logWarn("mac-HttpMessageManager", "mTransfer == null, " + msg);
         return;
      }

      if (msg == null) {
         SolleToLog.logInfo("mac-HttpMessageManager", "sendMessage: msg == null");
         return;
      }
      // Type 2 messages go to the session through addTask, and type 3 messages carrying a
      // WebSocketFrame go through removeTask. Any other type is only reported to listeners.
      if (msg.getType() == 2) {
         transfer.addTask(msg);
      } else if (msg.getType() == 3 && (msg.getPayload() instanceof WebSocketFrame)) {
         try {
            ((TextWebSocketFrame) msg.getPayload()).text();
         } catch (Exception ex) {
            SolleToLog.logDebug("mac-HttpMessageManager", "sendMessage, get socketframe error " + ex);
         }
         SolleToLog.logDebug("mac-HttpMessageManager", "sendMessage, CommandMessage = 3");
         transfer.removeTask(msg);
      }

      // Once a session exists, listeners get onSendMessage for every non-null message, whatever
      // its type.
      synchronized (listenersLock) {
         for (MessageListener listener : listeners) {
            if (listener != null) {
               listener.onSendMessage(msg);
            }
         }
      }
   }

   /**
    * Removal waits until any dispatch in progress on another thread has finished.
    */
   public void unregisterMessageListener(MessageListener listener) {
      synchronized (listenersLock) {
         SolleToLog.logDebug("mac-HttpMessageManager", "unregisterMessageListener");
         listeners.remove(listener);
      }
   }


   public interface MessageListener {
      void onClosed();

      void onConnected();

      void onSendMessage(TransferMessage msg);

      void onReceiveMessage(TransferMessage msg);

      void onSentMessage(TransferMessage msg);
   }

}
