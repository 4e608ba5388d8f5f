package http.message;

import app.share.SolleToLog;
import file.receiver.TransferMessage;
import io.netty.handler.codec.http.websocketx.TextWebSocketFrame;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class MessageFactory {
   /**
    * If the put fails, the error is logged and the ack is still built from the possibly empty JSON
    * object.
    */
   public static TransferMessage createTaskAckMessage(int messageId, String taskId, String command){
      JSONObject jsonObject = new JSONObject();
      try {
         jsonObject.put("taskId",taskId);
      } catch (JSONException e) {
         SolleToLog.logError("catch json exception e: "+e);
      }
      return createAckMessage(messageId,command,jsonObject);
   }
   /**
    * The WebSocketMessage constructor stores command in its payload field, which getCommand
    * returns. The frame text is therefore "ack:<id>:<command>?<json>".
    */
   public static TransferMessage createAckMessage(int id, String command, JSONObject payload){
      WebSocketMessage msg = new WebSocketMessage(id,command,payload);
      msg.setType("ack");
      // Type 3 marks a WebSocket text-frame message; HttpMessageManager.sendMessage branches on
      // it.
      return new TransferMessage(3,new TextWebSocketFrame(msg.toWireString()));
   }

   public static TransferMessage createActionMessage(int id, String command, JSONObject payload){
      WebSocketMessage msg = new WebSocketMessage(id,command,payload);
      msg.setType("action");
      return new TransferMessage(3,new TextWebSocketFrame(msg.toWireString()));
   }



   /**
    * Type 2 messages are the ones HttpMessageManager.sendMessage hands to addTask.
    */
   public static TransferMessage createFilesMessage(){
      return new TransferMessage(2, "files");
   }
   public static TransferMessage createDownloadStartMessage(String message){
      return new TransferMessage(2, "download_start",message);
   }


   /**
    * These predicates match on both command and type. A null message never matches.
    */
   public static boolean isSendRequestAck(WebSocketMessage msg) {
      return msg != null && "sendRequest".equals(msg.getCommand())
            && "ack".equals(msg.getType());
   }

   public static boolean isStatusAck(WebSocketMessage msg) {
      return msg != null && "status".equals(msg.getCommand())
            && "ack".equals(msg.getType());
   }

   public static boolean isDownloadRequestAction(WebSocketMessage msg) {
      return msg != null && "downloadRequest".equals(msg.getCommand())
            && "action".equals(msg.getType());
   }

   public static boolean isSendRequestAction(WebSocketMessage msg) {
      return msg != null && "sendRequest".equals(msg.getCommand())
            && "action".equals(msg.getType());
   }

   public static boolean isStatusAction(WebSocketMessage msg) {
      return msg != null && "status".equals(msg.getCommand())
            && "action".equals(msg.getType());
   }
   public static boolean isVersionNegotiationAction(WebSocketMessage msg) {
      return msg != null && "versionNegotiation".equals(msg.getCommand())
            && "action".equals(msg.getType());
   }
}
