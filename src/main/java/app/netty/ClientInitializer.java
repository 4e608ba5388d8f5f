package app.netty;

import app.netclient.SelfSignedSslProvider;

import app.share.SolleToLog;

import app.websocket.WebSocketClientHandler;

import io.netty.channel.Channel;
import io.netty.channel.ChannelInitializer;
import io.netty.channel.socket.SocketChannel;
import io.netty.handler.codec.http.DefaultHttpHeaders;
import io.netty.handler.codec.http.HttpClientCodec;
import io.netty.handler.codec.http.HttpObjectAggregator;
import io.netty.handler.codec.http.websocketx.WebSocketClientHandshaker;
import io.netty.handler.codec.http.websocketx.WebSocketClientHandshakerFactory;
import io.netty.handler.codec.http.websocketx.WebSocketVersion;
import io.netty.handler.ssl.SslContext;
import io.netty.handler.timeout.IdleStateHandler;

import java.net.URI;
import java.util.concurrent.TimeUnit;

/**
 * Builds the TLS and WebSocket pipeline for each new channel. webSocketHandler is replaced per
 * channel and is null until initChannel has run.
 */
public class ClientInitializer extends ChannelInitializer {
    private WebSocketClientHandler webSocketHandler;
    private final int protocol;
    private boolean ssl;
    private SslContext sslContext = null;
    private String host = "";
    private int port = 9988;

    public ClientInitializer(int protocol, boolean ssl) {
        this.ssl = ssl;
        this.protocol = protocol;
    }

    public WebSocketClientHandler getWebSocketHandler(){
        return webSocketHandler;
    }

    public void setServerAddress(String host, int port){
        this.host = host;
        this.port = port;
    }

    @Override
    public void initChannel(Channel channel) {
        initSslAndPipeline((SocketChannel) channel);
    }

    /**
     * The TLS handler goes first so every HTTP and WebSocket byte passes through it. If the
     * factory returns null, the channel runs without TLS.
     */
    public void initSslAndPipeline(SocketChannel ch) {
        if (ssl) {
            sslContext = new SelfSignedSslProvider().clientSslContext();
            if (sslContext != null) {
                ch.pipeline().addFirst("ssl", sslContext.newHandler(ch.alloc()));
            }
        }
        addWebSocketHandlers(ch, protocol);
    }

    private void addWebSocketHandlers(SocketChannel ch, int protocol) {
        if (ssl) {
            sslContext = new SelfSignedSslProvider().clientSslContext();
        }
        // Any protocol other than 2 leaves the pipeline without HTTP or WebSocket handlers.
        if (protocol == 2) {
            try {
                // The scheme is wss even when ssl is false; encryption comes only from the handler
                // added above.
                String uri = "wss://" + host + ":" + port + "/" + "websocket";
                DefaultHttpHeaders headers = new DefaultHttpHeaders();
                // Uses version 13 with no subprotocol and extensions allowed, and limits frame
                // payload to 64 * 1024 * 5 = 327680 bytes.
                WebSocketClientHandshaker handshaker = WebSocketClientHandshakerFactory.
                        newHandshaker(new URI(uri), WebSocketVersion.V13, null,
                                true, headers, 64 * 1024 * 5);
                webSocketHandler = new WebSocketClientHandler(handshaker);
                ch.pipeline().addLast("http-client", new HttpClientCodec());
                // Caps an aggregated HTTP message, such as the upgrade response, at 65536 bytes.
                ch.pipeline().addLast("http-aggregator", new HttpObjectAggregator(65536));
                // Raises idle events after 60 s without reads, 20 s without writes, or 600 s
                // without either.
                ch.pipeline().addLast("ping", new IdleStateHandler(60, 20, 600, TimeUnit.SECONDS));
                ch.pipeline().addLast(webSocketHandler);
            } catch (Exception e) {
                SolleToLog.logDebug("iOSNettyClientInitializer", "init channel error!");
            }
        }
    }
}
