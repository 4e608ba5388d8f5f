package websocket2;

import android.os.Handler;
import android.os.Message;

import app.share.SolleToLog;

import file.receiver.TransferMessage;

import http.message.HttpMessageManager;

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

/**
 * The WebSocket client side. It finishes the handshake, answers pings and forwards text frames.
 * Handler codes: 20 on active, 8 on inactive, 2 on exception, 11 for text.
 */
public class WebSocketClientHandler extends SimpleChannelInboundHandler {
    public final WebSocketClientHandshaker handshaker;
    public ChannelPromise handshakePromise;
    public Handler messageHandler;
    public Channel activeChannel;

    public WebSocketClientHandler(WebSocketClientHandshaker handshaker, Handler handler) {
        this.handshaker = handshaker;
        this.messageHandler = handler;
    }

    @Override
    public void handlerAdded(ChannelHandlerContext ctx) {
        SolleToLog.d("WebSocketClientHandler", "handlerAdded");
        // The promise is created per handler add, so it exists before channelActive starts the
        // handshake. It is dropped on removal.
        this.handshakePromise = ctx.newPromise();
    }

    @Override
    public void handlerRemoved(ChannelHandlerContext ctx) {
        SolleToLog.d("WebSocketClientHandler", "handlerRemoved");
        this.handshakePromise = null;
    }

    @Override
    public void channelActive(ChannelHandlerContext ctx) {
        SolleToLog.d("WebSocketClientHandler", "channelActive:");
        // The channel is handed to the Handler before the handshake request goes out.
        Message msg = Message.obtain();
        msg.what = 20;
        msg.obj = ctx.channel();
        this.messageHandler.sendMessage(msg);
        this.handshaker.handshake(ctx.channel());
    }

    @Override
    public void channelInactive(ChannelHandlerContext ctx) {
        SolleToLog.d("WebSocketClientHandler", "channelInactive");
        if (HttpMessageManager.getInstance().getTransfer() != null) {
            this.activeChannel = HttpMessageManager.getInstance().getTransfer().getChannel(1);
        }
        Handler handler = this.messageHandler;
        if (handler != null) {
            handler.sendEmptyMessage(8);
        }
    }

    @Override
    public void channelRead0(ChannelHandlerContext ctx, Object msg) {
        Channel ch = ctx.channel();
        // Until the handshake completes, any HttpResponse is taken as the handshake reply. The
        // cast needs the pipeline to deliver full (aggregated) responses.
        if (!this.handshaker.isHandshakeComplete() && (msg instanceof HttpResponse)) {
            try {
                this.handshaker.finishHandshake(ch, (FullHttpResponse) msg);
                SolleToLog.d("WebSocketClientHandler", "WebSocket Client connected!");
                this.handshakePromise.setSuccess();
            } catch (WebSocketHandshakeException e) {
                SolleToLog.d("WebSocketClientHandler", "Client failed to connect" + e);
                this.handshakePromise.setFailure(e);
            }
        } else if (msg instanceof WebSocketFrame) {
            // Retained because SimpleChannelInboundHandler releases the message after channelRead0
            // returns. The extra reference travels with the forwarded frame.
            handleFrame(ctx, ((WebSocketFrame) msg).retain());
        } else {
            SolleToLog.w("WebSocketClientHandler", "not websocket msg, ignore!");
        }
    }

    public ChannelFuture getHandshakePromise() {
        return this.handshakePromise;
    }

    @Override
    public void exceptionCaught(ChannelHandlerContext ctx, Throwable cause) {
        SolleToLog.i("WebSocketClientHandler", "exceptionCaught: " + cause.toString());
        // Netty throws if a completed promise is failed again, so only a pending handshake is
        // failed.
        if (!this.handshakePromise.isDone()) {
            this.handshakePromise.setFailure(cause);
        }
        Handler handler = this.messageHandler;
        if (HttpMessageManager.getInstance().getTransfer() != null) {
            this.activeChannel = HttpMessageManager.getInstance().getTransfer().getChannel(1);
        }
        if (handler != null) {
            handler.sendEmptyMessage(2);
        }
        // Closing the channel here also leads to channelInactive and its message 8.
        ctx.close();
    }

    public final void handleFrame(ChannelHandlerContext ctx, WebSocketFrame frame) {
        if (frame instanceof PingWebSocketFrame) {
            SolleToLog.d("WebSocketClientHandler", "handWebsocketFrame: PingWebSocketFrame!");
            // The pong reuses the ping's payload buffer.
            ctx.channel().writeAndFlush(new PongWebSocketFrame(frame.content()));
            return;
        }
        if (!(frame instanceof TextWebSocketFrame)) {
            SolleToLog.d("WebSocketClientHandler", "handWebsocketFrame: OtherWebSocketFrame ,ignore!");
            frame.release();
            return;
        }
        ctx.channel();
        Handler handler = this.messageHandler;
        // Text frames are wrapped as type 3 and posted as message 11. The receiver gets the
        // retained frame.
        TransferMessage message = new TransferMessage(3, frame);
        if (handler != null) {
            handler.sendMessage(handler.obtainMessage(11, message));
        } else {
            frame.release();
        }
    }
}
