package app.websocket;

import android.os.Handler;

import app.share.Logger2;

import app.fenrorex.FenroRexMessageManager;

import io.netty.channel.Channel;
import io.netty.channel.ChannelFuture;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelPromise;
import io.netty.channel.SimpleChannelInboundHandler;
import io.netty.handler.codec.http.FullHttpResponse;
import io.netty.handler.codec.http.HttpResponse;
import io.netty.handler.codec.http.websocketx.PingWebSocketFrame;
import io.netty.handler.codec.http.websocketx.PongWebSocketFrame;
import io.netty.handler.codec.http.websocketx.TextWebSocketFrame;
import io.netty.handler.codec.http.websocketx.WebSocketClientHandshaker;
import io.netty.handler.codec.http.websocketx.WebSocketFrame;
import io.netty.handler.codec.http.websocketx.WebSocketHandshakeException;

import transfer.TransferMessage;

/**
 * @Desc: websocket客户端连接封装
 */
public class WebSocketClientHandler extends SimpleChannelInboundHandler {
    public final WebSocketClientHandshaker handshaker; //由构造函数赋值
    public ChannelPromise handshakePromise;
    public Channel channel;
    public Handler uiHandler;

    public WebSocketClientHandler(WebSocketClientHandshaker handshaker) {
        this.handshaker = handshaker;
    }

    /**
     * Until the handshake completes, the first HTTP response finishes it and settles
     * handshakePromise; the response must already be aggregated into a FullHttpResponse or the
     * cast fails.
     */
    @Override
    public void channelRead0(ChannelHandlerContext ctx, Object msg) {
        Channel ch = ctx.channel();
        if (!handshaker.isHandshakeComplete() &&
                (msg instanceof HttpResponse)) {
            try {
                handshaker.finishHandshake(ch, (FullHttpResponse) msg);
                Logger2.logDebug("iOSWebSocketClientHandler", "WebSocket Client connected!");
                handshakePromise.setSuccess();
            } catch (WebSocketHandshakeException e) {
                Logger2.logDebug("iOSWebSocketClientHandler", "Client failed to connect" + e.toString());
                handshakePromise.setFailure(e);
            }
            return;
        }

        if (msg instanceof WebSocketFrame) {
            // Retained because SimpleChannelInboundHandler releases msg when channelRead0 returns;
            // the frame is handed on to the UI handler, and a ping's content is reused in the
            // pong.
            handleWebSocketFrame(ctx, ((WebSocketFrame) msg).retain());
        } else {
            Logger2.logWarn("iOSWebSocketClientHandler", "not websocket msg, ignore!");
        }
    }

    public final void handleWebSocketFrame(ChannelHandlerContext ctx, WebSocketFrame frame) {
        if (frame instanceof PingWebSocketFrame) {
            Logger2.logDebug("iOSWebSocketClientHandler", "handWebsocketFrame: PingWebSocketFrame!");
            ctx.channel().writeAndFlush(new PongWebSocketFrame(frame.content()));
        } else if (frame instanceof TextWebSocketFrame) {
            Channel ch = ctx.channel();
            Handler handler = this.uiHandler;
            // The retained frame goes out inside the message; nothing is sent while no UI handler
            // has been captured.
            TransferMessage message = new TransferMessage(3, frame);
            if (handler != null) {
                handler.sendMessage(handler.obtainMessage(211, message));
            } else {
                frame.release();
            }
        } else {
            Logger2.logDebug("iOSWebSocketClientHandler", "handWebsocketFrame: OtherWebSocketFrame ,ignore!");
            frame.release();
        }
    }


    @Override
    public void channelActive(ChannelHandlerContext ctx) {
        Logger2.logDebug("iOSWebSocketClientHandler", "channelActive:");
        // Binds this channel at slot 1 and captures the UI handler before sending the handshake,
        // so handshake results and frames can be reported.
        if (FenroRexMessageManager.getInstance().getTransferChannel() != null) {
            FenroRexMessageManager.getInstance().getTransferChannel().bindChannel(ctx.channel(), 1);
            this.uiHandler = FenroRexMessageManager.getInstance().getTransferChannel().getHandler();
        }
        handshaker.handshake(ctx.channel());
    }

    @Override
    public void channelInactive(ChannelHandlerContext ctx) {
        Logger2.logDebug("iOSWebSocketClientHandler", "channelInactive");
        if (FenroRexMessageManager.getInstance().getTransferChannel() != null) {
            this.channel = FenroRexMessageManager.getInstance().getTransferChannel().getChannel(1);
        }

        Handler handler = this.uiHandler;
        if (handler != null) {
            handler.sendEmptyMessage(208);
        }
    }

    /**
     * Null before handlerAdded and after handlerRemoved.
     */
    public ChannelFuture getHandshakeFuture() {
        return handshakePromise;
    }

    @Override
    public void handlerAdded(final ChannelHandlerContext ctx) {
        Logger2.logDebug("iOSWebSocketClientHandler", "handlerAdded");
        // Created when the handler joins the pipeline, so the promise exists before channelActive
        // starts the handshake.
        handshakePromise = ctx.newPromise();
    }

    @Override
    public void handlerRemoved(final ChannelHandlerContext ctx) {
        Logger2.logDebug("iOSWebSocketClientHandler", "handlerRemoved");
        handshakePromise = null;
    }

    @Override
    public void exceptionCaught(ChannelHandlerContext ctx, Throwable cause) {
        Logger2.logInfo("iOSWebSocketClientHandler", "exceptionCaught: " + cause.toString());
        // Fails a still-pending handshake so anyone waiting on getHandshakeFuture is released
        // before the channel closes.
        if (!handshakePromise.isDone()) {
            handshakePromise.setFailure(cause);
        }
        Handler handler = this.uiHandler;
        if (FenroRexMessageManager.getInstance().getTransferChannel() != null) {
            this.channel = FenroRexMessageManager.getInstance().getTransferChannel().getChannel(1);
        }
        if (handler != null) {
            handler.sendEmptyMessage(202);
        }
        ctx.close();
    }
}
