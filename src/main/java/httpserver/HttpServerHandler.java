/*
 * Netty inbound handler for the HTTP side. On channel activation and on every read it binds the
 * channel to MessageManager's transfer channel with type 2. Each decoded, non-WebSocket
 * HttpRequest is then forwarded to the HttpRequestManager singleton. Exceptions close the channel;
 * the other lifecycle events only log.
 */
package httpserver;

import android.os.Handler;

import app.share.SolleToLog;
import app.transfer2.MessageManager;

import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.SimpleChannelInboundHandler;
import io.netty.handler.codec.http.HttpObject;
import io.netty.handler.codec.http.HttpRequest;
import io.netty.handler.codec.http.websocketx.WebSocketFrame;

public class HttpServerHandler extends SimpleChannelInboundHandler {

    private String TAG = "HttpServerHandler";
    public Handler uiHandler;

    public void handleHttpObject(ChannelHandlerContext channelHandlerContext, HttpObject httpObject) {
        SolleToLog.logDebug(TAG, "http server read0 http msg");
        // 记录当前channel信息供后续使用
        MessageManager messageManager = MessageManager.getInstance();
        // Rebinding on every read keeps the transfer channel pointing at the channel that sent the
        // latest message.
        messageManager.getTransferChannel().bindChannel(channelHandlerContext.channel(), 2);

        if (isValidRequest(httpObject)) {
            dispatchRequest((HttpRequest) httpObject, channelHandlerContext);
        }
    }

    @Override
    public void channelActive(ChannelHandlerContext channelHandlerContext) {
        SolleToLog.logDebug(TAG, "http server channelActive");
        // 此处记录当前channel信息供后续使用
        MessageManager messageManager = MessageManager.getInstance();
        // Captures the transfer channel's Handler into uiHandler each time a channel becomes
        // active.
        uiHandler = messageManager.getTransferChannel().getHandler();
        messageManager.getTransferChannel().bindChannel(channelHandlerContext.channel(), 2);
    }

    @Override
    public void channelInactive(ChannelHandlerContext channelHandlerContext) {
        SolleToLog.logDebug(TAG, "http server channelInactive");
    }

    @Override
    public void channelRead0(ChannelHandlerContext channelHandlerContext, Object msg) {
        // A message that is not an HttpObject makes this cast throw, and Netty routes the
        // exception to exceptionCaught, which closes the channel.
        HttpObject httpObject = (HttpObject) msg;
        handleHttpObject(channelHandlerContext, httpObject);
    }

    @Override
    public void channelReadComplete(ChannelHandlerContext channelHandlerContext) {
        SolleToLog.logDebug(TAG, "channelReadComplete");
    }

    public final boolean isValidRequest(HttpObject httpObject) {
        // Rejected here: null objects or failed decoding, WebSocket frames, URIs starting with
        // "/websocket" or equal to "/", and any HttpObject that is not an HttpRequest, such as
        // body content parts. Rejected objects get no response.
        if (httpObject == null || !httpObject.getDecoderResult().isSuccess()) {
            SolleToLog.logError(TAG, "Error, request not success request!");
            return false;
        } else if (httpObject instanceof WebSocketFrame) {
            SolleToLog.logError(TAG, "Error, websocket request!");
            return false;
        } else if (httpObject instanceof HttpRequest) {
            String uri = ((HttpRequest) httpObject).getUri();
            if (uri.startsWith("/websocket") || uri.equals("/")) {
                SolleToLog.logDebug(TAG,"websocket request not support!");
                return false;
            }
            return true;
        }

        return false;
    }

    public final void dispatchRequest(HttpRequest httpRequest, ChannelHandlerContext channelHandlerContext) {
        HttpRequestManager.getInstance().handleRequest(channelHandlerContext, httpRequest);
    }

    @Override
    public void exceptionCaught(ChannelHandlerContext channelHandlerContext, Throwable th) {
        SolleToLog.logDebug(TAG, "http server exceptionCaught");
        channelHandlerContext.close();
    }

    @Override
    public void handlerAdded(ChannelHandlerContext channelHandlerContext) {
        SolleToLog.logDebug(TAG, "http server handlerAdded");
    }

    @Override
    public void handlerRemoved(ChannelHandlerContext channelHandlerContext) {
        SolleToLog.logDebug(TAG, "http server handlerRemoved");
    }
}
