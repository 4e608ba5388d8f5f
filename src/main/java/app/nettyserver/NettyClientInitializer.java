package app.nettyserver;

import app.share.SolleToLog;
import app.netclient.SelfSignedSslProvider;
import app.transfer2.MessageManager;
import app.websocket.WebSocketClientHandler;

import io.netty.channel.ChannelInitializer;
import io.netty.channel.socket.SocketChannel;
import io.netty.handler.codec.http.DefaultHttpHeaders;
import io.netty.handler.codec.http.HttpClientCodec;
import io.netty.handler.codec.http.HttpObjectAggregator;
import io.netty.handler.codec.http.websocketx.WebSocketClientHandshakerFactory;
import io.netty.handler.codec.http.websocketx.WebSocketVersion;
import io.netty.handler.ssl.SslContext;
import io.netty.handler.timeout.IdleStateHandler;

import java.net.URI;
import java.util.concurrent.TimeUnit;

/**
 * Builds the client pipeline: optional TLS first, then HTTP codec, aggregator, idle detection and
 * the WebSocket handler.
 */
public class NettyClientInitializer extends ChannelInitializer<SocketChannel> {
    public boolean secure;
    public int mode;
    public String host = "";
    /**
     * Stays at 9988 until setTarget. setTarget must run before the channel is initialized, because
     * the URL is built then.
     */
    public int port = 9988;
    public SslContext sslContext;
    public WebSocketClientHandler webSocketHandler;

    public NettyClientInitializer(int mode, boolean secure) {
        this.secure = secure;
        this.mode = mode;
    }

    /**
     * Null until initChannel has run in mode 2, or if building the handshaker failed.
     */
    public final WebSocketClientHandler getWebSocketHandler() {
        return this.webSocketHandler;
    }

    public void configure(SocketChannel socketChannel) {
        // TLS is added only when secure and the factory returns a context. addFirst keeps it ahead
        // of every protocol handler.
        if (this.secure && (this.sslContext = new SelfSignedSslProvider().clientSslContext()) != null) {
            socketChannel.pipeline().addFirst("ssl", this.sslContext.newHandler(socketChannel.alloc()));
        }
        addProtocolHandlers(socketChannel, this.mode);
    }

    public final void addProtocolHandlers(SocketChannel socketChannel, int mode) {
        if (this.secure) {
            this.sslContext = new SelfSignedSslProvider().clientSslContext();
        }
        // Only mode 2 adds handlers. Any other mode leaves the pipeline without protocol handlers.
        switch (mode) {
            case 2:
                try {
                    String url = "wss://" + this.host + ":" + this.port + "/websocket";
                    // 0x50000 = 327680 bytes is the largest WebSocket frame payload accepted.
                    this.webSocketHandler = new WebSocketClientHandler(
                            WebSocketClientHandshakerFactory.newHandshaker(
                                    new URI(url),
                                    WebSocketVersion.V13,
                                    null,
                                    true,
                                    new DefaultHttpHeaders(),
                                    0x50000));
                    // The P2P client's frames and close go to its own channel's handler.
                    this.webSocketHandler.uiHandler = MessageManager.getInstance().getTransferChannel().getHandler();
                    socketChannel.pipeline().addLast("http-client", new HttpClientCodec());
                    // The aggregator buffers up to 65536 bytes, enough for the handshake response.
                    socketChannel.pipeline().addLast("http-aggregator", new HttpObjectAggregator(65536));
                    // Reader idle after 60 s, writer idle after 20 s, all idle after 600 s.
                    socketChannel.pipeline().addLast("ping", new IdleStateHandler(60, 20, 600, TimeUnit.SECONDS));
                    socketChannel.pipeline().addLast(this.webSocketHandler);
                } catch (Exception unused) {
                    // Failure is only logged at debug level, leaving the handler unset.
                    SolleToLog.logDebug("NettyClientInitializer", "init channel error!");
                }
            default:
        }
    }

    public final void setTarget(String host, int port) {
        this.host = host;
        this.port = port;
    }

    @Override
    public void initChannel(SocketChannel socketChannel) {
        configure(socketChannel);
    }
}
