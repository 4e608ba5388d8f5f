package websocket2;

import android.os.Handler;
import android.os.Message;

import app.share.FileUtils;
import app.share.SolleToLog;

import file.receiver.TransferMessage;

import http.message.HttpMessageManager;

import io.netty.channel.ChannelFuture;
import io.netty.channel.ChannelFutureListener;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.SimpleChannelInboundHandler;
import io.netty.handler.codec.http.FullHttpRequest;
import io.netty.handler.codec.http.websocketx.BinaryWebSocketFrame;
import io.netty.handler.codec.http.websocketx.PingWebSocketFrame;
import io.netty.handler.codec.http.websocketx.PongWebSocketFrame;
import io.netty.handler.codec.http.websocketx.TextWebSocketFrame;
import io.netty.handler.codec.http.websocketx.WebSocketFrame;
import io.netty.handler.codec.http.websocketx.WebSocketServerHandshaker;
import io.netty.handler.codec.http.websocketx.WebSocketServerHandshakerFactory;

/**
 * The WebSocket server side. It upgrades requests whose URI contains "websocket", forwards text
 * frames (7) and answers pings. It posts 20 on connect and 3 on close or error.
 */
public class WebSocketServerHandler extends SimpleChannelInboundHandler{
    public WebSocketServerHandshaker handshaker;
    public Handler messageHandler;
    /**
     * Reset on every read and cleared after a thumbnail request, so closing a thumbnail connection
     * does not signal 3.
     */
    public boolean notifyOnInactive = true;

    public WebSocketServerHandler(Handler handler) {
       this.messageHandler = handler;
    }


    @Override
    public void handlerAdded(ChannelHandlerContext ctx) {
        SolleToLog.d("WebSocketServerHandler", "handlerAdded");
    }

    @Override
    public void handlerRemoved(ChannelHandlerContext ctx) {
        SolleToLog.d("WebSocketServerHandler", "handlerRemoved");
    }

    @Override
    public void channelActive(ChannelHandlerContext ctx) {
        SolleToLog.d("WebSocketServerHandler", "channelActive");
        // Passes the event on so later handlers still see channelActive.
        ctx.fireChannelActive();
    }

    @Override
    public void channelInactive(ChannelHandlerContext ctx) {
        SolleToLog.d("WebSocketServerHandler", "channelInactive");
        // Message 3 is sent only while a transfer exists and the last request was not for a
        // thumbnail.
        if (HttpMessageManager.getInstance().getTransfer() != null && this.notifyOnInactive) {
            Handler handler = this.messageHandler;
            if (handler != null) {
                handler.sendEmptyMessage(3);
            }
        }
    }

    @Override
    public void channelRead0(ChannelHandlerContext ctx, Object msg) {
        this.notifyOnInactive = true;
        if (msg instanceof FullHttpRequest) {
            FullHttpRequest req = (FullHttpRequest) msg;
            // One extra reference is taken for the next handler. The original is released after
            // channelRead0 returns.
            handleHandshake(ctx, req);
            ctx.fireChannelRead(req.retain());
            SolleToLog.d("WebSocketServerHandler", "channelRead0: FullHttpRequest " + FileUtils.maskPath(req.getUri()));
            if (isThumbnailRequest(req.getUri())) {
                this.notifyOnInactive = false;
            }
        } else if (msg instanceof WebSocketFrame) {
            handleFrame(ctx, (WebSocketFrame) msg);
        } else {
            SolleToLog.d("WebSocketServerHandler", "channelRead0: other not support");
        }
    }

    /**
     * A prefix match. A null URI is not a thumbnail request.
     */
    public final boolean isThumbnailRequest(String uri) {
        return uri != null && uri.startsWith("/thumbnail");
    }

    public final void handleHandshake(ChannelHandlerContext ctx, FullHttpRequest request) {
        if (request.getUri().contains("websocket")) {
            // A missing Host header makes this "null/websocket" through string concatenation.
            String location = request.headers().get("Host") + "/websocket";
            SolleToLog.d("WebSocketServerHandler", "websocket handshake!");
            // No subprotocols, extensions allowed, and a maximum frame payload of 5242880 bytes (5
            // MiB).
            this.handshaker = new WebSocketServerHandshakerFactory(location, null, true, 5242880).newHandshaker(request);
            // A null handshaker means the client's WebSocket version is unsupported. The
            // version-error response is sent instead.
            if (this.handshaker == null) {
                WebSocketServerHandshakerFactory.sendUnsupportedVersionResponse(ctx.channel());
            } else {
                SolleToLog.d("WebSocketServerHandler", "websocket handshake -- start");
                this.handshaker.handshake(ctx.channel(), request).addListener(new ChannelFutureListener() {
                    @Override
                    public void operationComplete(ChannelFuture future) {
                        SolleToLog.d("WebSocketServerHandler", "websocket handshake msg on connect!");
                        Message message = Message.obtain();
                        message.what = 20;
                        message.obj = ctx.channel();
                        WebSocketServerHandler.this.messageHandler.sendMessage(message);
                        SolleToLog.d("WebSocketServerHandler", "websocket handshake msg on connect!");
                    }
                });
            }
        }
    }

    public final void handleFrame(ChannelHandlerContext ctx, WebSocketFrame frame) {
        if (frame instanceof TextWebSocketFrame) {
            String text = ((TextWebSocketFrame) frame).text();
            Handler handler = this.messageHandler;
            // The frame is retained for the posted message, which outlives this call. The
            // text is read before posting.
            TransferMessage message = new TransferMessage(3, frame.retain());
            if (handler != null) {
                handler.sendMessage(handler.obtainMessage(7, message));
            }
            SolleToLog.d("WebSocketServerHandler", "get webtext msg: " + FileUtils.truncateText(text));
        } else if (frame instanceof BinaryWebSocketFrame) {
            // Binary frames are only logged.
            SolleToLog.d("WebSocketServerHandler", "get web binary msg and echo: ");
        } else if (frame instanceof PingWebSocketFrame) {
            // Retained so the pong holds its own reference to the ping's payload.
            ctx.channel().writeAndFlush(new PongWebSocketFrame(frame.content().retain()));
            SolleToLog.d("WebSocketServerHandler", "get ping msg");
        } else {
            SolleToLog.d("WebSocketServerHandler", "get other");
        }
    }

    @Override
    public void exceptionCaught(ChannelHandlerContext ctx, Throwable cause) {
        // Signals 3 without the transfer and thumbnail checks used in channelInactive, then closes
        // the channel.
        SolleToLog.e("WebSocketServerHandler", "exceptionCaught: " + cause.toString());
        Handler handler = this.messageHandler;
        if (handler != null) {
            handler.sendEmptyMessage(3);
        }
        ctx.close();
    }
}
