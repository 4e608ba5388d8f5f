package app.websocket;

import android.os.Handler;

import app.share.FileUtils;

import app.memory.PrefixedLogger;

import transfer.TransferChannel;
import transfer.TransferListener;
import transfer.TransferMessage;

import io.netty.channel.Channel;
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
 * @Desc: websocket服务侧, netty ch层
 */
public class WebSocketServerHandler extends SimpleChannelInboundHandler {
    public final PrefixedLogger logger;
    public String path;
    public TransferListener transferManager;
    public Handler uiHandler;
    public WebSocketServerHandshaker handshaker;
    // false while the current request is a thumbnail request, so its channel going inactive is not reported
    public boolean keepChannel = true;

    public WebSocketServerHandler(TransferListener transferManager, String path) {
        this.transferManager = transferManager;
        this.path = path;
        this.logger = new PrefixedLogger(path, "iOSWebSocketServerHandler");
    }

    @Override
    public void channelActive(ChannelHandlerContext ctx) {
        logger.debug("channelActive");
        // Passes the event on first; uiHandler stays null when no transfer channel exists yet.
        ctx.fireChannelActive();
        if (null != transferManager.getTransferChannel()) {
            uiHandler = transferManager.getTransferChannel().getHandler();
        }
    }

    @Override
    public void channelInactive(ChannelHandlerContext ctx) {
        logger.debug("channelInactive");
        TransferChannel transferChannel = transferManager.getTransferChannel();
        if (transferChannel == null) {
            logger.debug("getTransfer is null");
            return;
        }

        // Only the channel bound at slot 1 is reported, and not when the last request read on it
        // was a thumbnail.
        Channel ch = transferChannel.getChannel(1);
        if (ch != null && keepChannel) {
            if (ctx.channel().id().equals(ch.id())) {
                logger.debug("current websocket channel is the inactive channel");
                Handler handler = this.uiHandler;
                if (handler != null) {
                    handler.sendEmptyMessage(103);
                }
            }
        }
    }

    @Override
    public void channelRead0(ChannelHandlerContext ctx, Object msg) {
        // Reset per message so an earlier thumbnail request does not suppress reporting for later
        // traffic.
        keepChannel = true; // init keepChannel for each message
        Channel ch = ctx.channel();
        if (msg instanceof FullHttpRequest) {
            FullHttpRequest request = (FullHttpRequest) msg;
            // Any URI containing websocket binds this channel at slot 1 and upgrades it; the
            // request is still forwarded down the pipeline.
            if (request.getUri().contains("websocket")) {
                transferManager.getTransferChannel().bindChannel(ch, 1);
                handleHandshake(ctx, request);
            }
            ctx.fireChannelRead(request.retain());
            logger.debug("channelRead0: FullHttpRequest " + FileUtils.maskPath(request.getUri()));
            // Decides whether a later channelInactive on this channel is reported.
            keepChannel = !isThumbnailUri(request.getUri());
        } else if (msg instanceof WebSocketFrame) {
            transferManager.getTransferChannel().bindChannel(ch, 1);
            WebSocketFrame frame =
                    (WebSocketFrame) msg;
            handleFrame(ctx, frame);
        } else {
            logger.debug("channelRead0: other not support");
        }
    }

    public final void handleHandshake(ChannelHandlerContext ctx, FullHttpRequest request) {
        String webSocketURL;
        // The handshake URL is built from the Host header; frames up to 5 MiB (5,242,880 bytes)
        // are accepted and extensions are allowed.
        webSocketURL = request.headers().get("Host") + "/websocket";
        logger.debug("websocket handshake!");
        WebSocketServerHandshakerFactory wsFactory = new WebSocketServerHandshakerFactory(webSocketURL, null,
                true, 5 * 1024 * 1024);

        handshaker = wsFactory.newHandshaker(request);
        // Null means the client's WebSocket version is unsupported; Netty answers with an
        // upgrade-required response instead.
        if (handshaker == null) {
            WebSocketServerHandshakerFactory.sendUnsupportedVersionResponse(ctx.channel());
        } else {
            logger.debug("websocket handshake -- start");
            handshaker
                    .handshake(ctx.channel(), request)
                    .addListener((ChannelFutureListener) future -> {
                        onHandshakeComplete(future);
                    });
        }
    }

    private void onHandshakeComplete(ChannelFuture future) {
        logger.debug("websocket handshake msg on connect!");
        Handler handler = this.uiHandler;
        if (handler != null) {
            handler.sendMessage(handler.obtainMessage(109));
        }
    }

    /**
     * Prefix match only: "/thumbnail?id=1" matches, "/img/thumbnail" and null do not.
     */
    public final boolean isThumbnailUri(String uri) {
        return uri != null && uri.startsWith("/thumbnail");
    }

    public final void handleFrame(ChannelHandlerContext ctx, WebSocketFrame frame) {
        if (frame instanceof TextWebSocketFrame) {
            String request = ((TextWebSocketFrame) frame).text();
            Handler handler = this.uiHandler;
            // Retained so the frame outlives this call while it travels inside the message
            // to the UI handler.
            TransferMessage message = new TransferMessage(3, frame.retain());
            if (handler != null) {
                handler.sendMessage(handler.obtainMessage(107, message));
            }
            logger.debug("get webtext msg: " + FileUtils.truncateText(request));
        } else if (frame instanceof BinaryWebSocketFrame) {
            logger.debug("get web binary msg and echo: ");
        } else if (frame instanceof PingWebSocketFrame) {
            // Retained because writing the pong releases the shared content, apart from the
            // references the incoming frame holds.
            ctx.channel().writeAndFlush(new PongWebSocketFrame(frame.content().retain()));
            logger.debug("get ping msg");
        } else {
            logger.debug("get other");
        }
    }

    @Override
    public void exceptionCaught(ChannelHandlerContext ctx, Throwable cause) {
        logger.debug("exceptionCaught: " + cause.toString());
        // Errors are reported with the same code as a lost channel, then the channel is closed.
        Handler handler = this.uiHandler;
        if (handler != null) {
            handler.sendEmptyMessage(103);
        }
        ctx.close();
    }

    @Override
    public void handlerAdded(final ChannelHandlerContext ctx) {
        logger.debug("handlerAdded");
    }

    @Override
    public void handlerRemoved(final ChannelHandlerContext ctx) {
        logger.debug("handlerRemoved");
    }

    public void setPath(String path) {
        this.path = path;
    }

}
