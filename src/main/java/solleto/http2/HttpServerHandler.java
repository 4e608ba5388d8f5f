/*
 * Netty inbound handler that moves HTTP server events onto an Android Handler, so the real
 * handling runs on that Handler's thread. Channel activation posts message 21 with the Channel,
 * and each accepted HTTP request posts message 22 with a Pair of context and request. The
 * following are logged and dropped without a reply: requests that fail decoding, WebSocket frames,
 * non-request objects such as body chunks, and the paths / and /websocket. Exceptions close the
 * channel.
 */
package solleto.http2;

import static app.share.Logger2.logDebug;
import static app.share.Logger2.logError;

import android.os.Handler;
import android.os.Message;

import kotlin.Pair;

import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.SimpleChannelInboundHandler;
import io.netty.handler.codec.http.HttpObject;
import io.netty.handler.codec.http.HttpRequest;
import io.netty.handler.codec.http.websocketx.WebSocketFrame;

public class HttpServerHandler extends SimpleChannelInboundHandler {
    private static final String LOG_TAG = "HttpServerHandler";

    public Handler handler;

    public HttpServerHandler(Handler handler) {
        this.handler = handler;
    }

    public void handleHttpObject(ChannelHandlerContext channelHandlerContext, HttpObject httpObject) {
        logDebug(LOG_TAG, "http server read0 http msg");
        if (isValidHttpRequest(httpObject)) {
            Message msg = Message.obtain();
            // message code for a received HTTP request
            msg.what = 22;
            // The context travels with the request so the receiver can write its reply on the same
            // channel.
            msg.obj = new Pair(channelHandlerContext, httpObject);
            handler.sendMessage(msg);
        }
    }

    @Override
    public void channelActive(ChannelHandlerContext ctx) {
        logDebug(LOG_TAG, "http server channelActive");
        Message msg = Message.obtain();
        // message code for an active channel
        msg.what = 21;
        msg.obj = ctx.channel();
        handler.sendMessage(msg);
    }

    @Override
    public void channelInactive(ChannelHandlerContext ctx) {
        logDebug(LOG_TAG, "http server channelInactive");
    }

    @Override
    public void channelRead0(ChannelHandlerContext channelHandlerContext, Object msg) {
        // The cast assumes the pipeline delivers only HttpObject instances; anything else throws
        // ClassCastException, which Netty passes on to exceptionCaught.
        handleHttpObject(channelHandlerContext, (HttpObject) msg);
    }

    @Override
    public void channelReadComplete(ChannelHandlerContext ctx) {
        logDebug(LOG_TAG, "channelReadComplete");
    }

    public final boolean isValidHttpRequest(HttpObject httpObject) {
        // Decoder failure is checked first, so a malformed message is dropped even when it is an
        // HttpRequest.
        if (httpObject == null || !httpObject.getDecoderResult().isSuccess()) {
            logError(LOG_TAG, "Error, request not success request!");
            return false;
        } else if (httpObject instanceof WebSocketFrame) {
            logError(LOG_TAG, "Error, websocket request!");
            return false;
        } else {
            if (httpObject instanceof HttpRequest) {
                HttpRequest request = (HttpRequest) httpObject;
                String uri = request.getUri();
                // The root path and anything starting with /websocket are refused; every other
                // request path passes here.
                if (uri.startsWith("/websocket") || uri.equals("/")) {
                    logDebug(LOG_TAG, "websocket request not support!");
                    return false;
                }
                return true;
            }
            return false;
        }
    }

    @Override
    public void exceptionCaught(ChannelHandlerContext ctx, Throwable cause) {
        logError(LOG_TAG, "http server exceptionCaught", cause);
        // Closing the channel ends the connection after any failure in this pipeline.
        ctx.close();
    }

    @Override
    public void handlerAdded(ChannelHandlerContext ctx) {
        logDebug(LOG_TAG, "http server handlerAdded");
    }

    @Override
    public void handlerRemoved(ChannelHandlerContext ctx) {
        logDebug(LOG_TAG, "http server handlerRemoved");
    }
}
