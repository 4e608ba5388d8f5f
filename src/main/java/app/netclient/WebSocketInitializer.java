package app.netclient;

import android.os.Handler;

import app.share.SolleToLog;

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

import cert.CertificateProvider;
import websocket2.WebSocketClientHandler;

/**
 * Builds the pipeline for each new channel. Only mode 2 adds handlers.
 */
public class WebSocketInitializer extends ChannelInitializer<Channel> {
    public String host = "";
    /**
     * These defaults are used unless setAddress is called before connecting.
     */
    public int port = 9988;
    public SslContext sslContext;
    public WebSocketClientHandler webSocketHandler;
    public final int mode;
    public Handler handler;
    public CertificateProvider sslProvider;
    public boolean useSsl;

    public WebSocketClientHandler getWebSocketHandler() {
        return webSocketHandler;
    }

    public WebSocketInitializer(int mode,boolean useSsl,Handler handler,CertificateProvider sslProvider) {
        this.useSsl = useSsl;
        this.mode = mode;
        this.handler = handler;
        this.sslProvider = sslProvider;
    }

    public void setupPipeline(SocketChannel socketChannel) {
        // The SSL handler goes first so that TLS wraps all the bytes written by the HTTP and
        // WebSocket handlers. A null context means no TLS handler is added.
        if (useSsl && (sslContext = sslProvider.clientSslContext()) != null) {
            socketChannel.pipeline().addFirst("ssl",
                    sslContext.newHandler(socketChannel.alloc()));
        }
        buildPipeline(socketChannel, mode);
    }

    public final void buildPipeline(SocketChannel socketChannel, int mode) {
        if (useSsl) {
            sslContext = sslProvider.clientSslContext();
        }

        // mode 2 builds the websocket client pipeline
        if (mode == 2) {
            try {
                String wsUrl = "wss://" + host + ":" + port + "/websocket";
                // Uses WebSocket version 13 with no subprotocol and extensions allowed. The
                // maximum frame payload is 327680 bytes, which is 320 KiB.
                WebSocketClientHandshaker handShaker = WebSocketClientHandshakerFactory.newHandshaker(
                        new URI(wsUrl), WebSocketVersion.V13, null, true,
                        new DefaultHttpHeaders(), 327680);

                webSocketHandler = new WebSocketClientHandler(handShaker, handler);

                socketChannel.pipeline().addLast("http-client", new HttpClientCodec());
                // Joins the HTTP handshake response into one message of at most 65536 bytes.
                socketChannel.pipeline().addLast("http-aggregator",
                        new HttpObjectAggregator(65536));
                // Fires idle events after 60 s with no reads, 20 s with no writes, or 600 s with
                // neither. The events pass on to the handlers after this one.
                socketChannel.pipeline().addLast("ping",
                        new IdleStateHandler(60L,
                                20L,
                                600L, TimeUnit.SECONDS));
                // Placed last so that it receives decoded, aggregated messages. A new handler is
                // built for each channel, and the getter returns the most recent one.
                socketChannel.pipeline().addLast(webSocketHandler);

            } catch (Exception e) {
                // On failure the channel is left without WebSocket handlers, and
                // getWebSocketHandler may return null.
                SolleToLog.logDebug("NettyClientInitializer", "init channel error!");
            }
        }
    }

    public void setAddress(String host, int port) {
        this.host = host;
        this.port = port;
    }

    @Override
    public void initChannel(Channel channel) {
        // Netty calls this for each new channel. The cast works for the NioSocketChannel used by
        // NettyClient.
        this.setupPipeline((SocketChannel)channel);
    }
}
