package http.server;

import app.fenrorex.FenroRexMessageManager;
import app.share.SolleToLog;
import app.transfer2.MessageFactory;
import ios.http.IosFileResponse;
import ios.http.IosThumbnailResponse;
import io.netty.buffer.Unpooled;
import io.netty.channel.ChannelFutureListener;
import io.netty.channel.ChannelHandlerContext;
import io.netty.handler.codec.http.DefaultFullHttpResponse;
import io.netty.handler.codec.http.HttpMethod;
import io.netty.handler.codec.http.HttpRequest;
import io.netty.handler.codec.http.HttpResponseStatus;
import io.netty.handler.codec.http.HttpVersion;
import io.netty.util.CharsetUtil;
import transfer.TransferListener;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Process-wide singleton that routes iOS HTTP GET requests by URI prefix and records the route of
 * the last handled request in requestStatus.
 */
public class HttpRequestManager {
   public volatile static HttpRequestManager instance = null;
   public String rootPath;

   public AtomicInteger requestStatus = new AtomicInteger(0);
   public boolean fileClosed = false;

   /**
    * Double-checked locking. The volatile field keeps other threads from seeing a partly
    * constructed instance.
    */
   public static HttpRequestManager getInstance() {
      if (instance == null) {
         synchronized (HttpRequestManager.class) {
            if (instance == null) {
               instance = new HttpRequestManager();
            }
         }
      }
      return instance;
   }

   public final boolean isGetMethod(HttpRequest request) {
      HttpMethod method = request.getMethod();
      if (HttpMethod.GET.equals(method)) {
         return true;
      }
      return false;
   }

   public void reset() {
      SolleToLog.logDebug("fenroRexRequestManager", "clear");
      requestStatus.set(0);
   }

   public void closeFile() {
      SolleToLog.logDebug("fenroRexRequestManager", "closeFile");
   }

   /**
    * Writes a plain-text error and closes the connection once the write completes, so the channel
    * cannot be reused afterwards.
    */
   public void sendError(ChannelHandlerContext ctx, HttpResponseStatus status, String reason) {
      DefaultFullHttpResponse response = new DefaultFullHttpResponse(HttpVersion.HTTP_1_1, status, Unpooled.copiedBuffer("Failed: " + status + "\r\n" + "reason: " + reason, CharsetUtil.UTF_8));
      response.headers().set("Content-Type", "text/plain").set("Connection", "close")
              .set("Content-Length", response.content().readableBytes());
      ctx.writeAndFlush(response).addListener(ChannelFutureListener.CLOSE);
   }

   // 1: version negotiation, 2: thumbnail, 3: download, -1: unknown
   public final int getRequestStatus(HttpRequest request) {
      final String requestUri = request.getUri();
      int currentStatus;
      // These are prefix matches, so "/downloadX" also counts as a download. Only the first
      // matching branch applies.
      if (isVersionNegotiationUri(requestUri)) {
         currentStatus = 1;
      } else if (isThumbnailUri(requestUri)) {
         currentStatus = 2;
      } else if (isDownloadUri(requestUri)) {
         currentStatus = 3;
      } else {
         currentStatus = -1;
      }
      return currentStatus;
   }

   /**
    * Non-GET requests get a 400 and a closed connection. Statuses 1 and -1 write no response here;
    * only requestStatus changes.
    */
   public void handleRequest(ChannelHandlerContext ctx, HttpRequest request, TransferListener owner, String rootPath) {
      SolleToLog.logDebug("fenroRexRequestManager", "handleRequest");
      if (!isGetMethod(request)) {
         sendError(ctx, HttpResponseStatus.BAD_REQUEST, "not support method!");
         SolleToLog.logWarn("fenroRexRequestManager", "check request method not get!");
         return;
      }

      int currentStatus = getRequestStatus(request);
      SolleToLog.logDebug("fenroRexRequestManager", "current status = " + currentStatus + " ,last status = " + requestStatus);
      switch (currentStatus) {
         case 2:
            IosThumbnailResponse thumbnailResponse = new IosThumbnailResponse();
            // This uses this.rootPath, the field. The download branch below uses the rootPath
            // argument.
            thumbnailResponse.serveThumbnail(ctx, request, this.rootPath);
            break;
         case 3:
            // The download-start message is sent only when the listener is an
            // FenroRexMessageManager. The file is served either way.
            if(owner instanceof FenroRexMessageManager){
               ((FenroRexMessageManager)owner).sendMessage(MessageFactory.createDownloadStartMessage());
            }

            IosFileResponse download = new IosFileResponse(rootPath);
            download.serveZipFile(ctx, request);
            break;
      }
      // This is set after serving, so inside the switch requestStatus still holds the previous
      // request's status, as the log line above prints.
      requestStatus.set(currentStatus);
   }

   public final boolean isDownloadUri(String uri) {
      return uri != null && uri.startsWith("/download");
   }

   public final boolean isThumbnailUri(String uri) {
      return uri != null && uri.startsWith("/thumbnail");
   }

   public final boolean isVersionNegotiationUri(String uri) {
      return uri != null && uri.startsWith("/versionNegotiation");
   }

   public void setFileClosed(boolean clients) {
      fileClosed = clients;
   }
}
