/*
 * Builds the pipeline for each accepted connection. The order is optional TLS first, then HTTP
 * decoding and 64 KiB aggregation, chunked writes, the WebSocket and file handlers (which both
 * receive the Android Handler), and finally an IP filter. The filter rejects peers whose address
 * equals the device's P2P IP. NettyServer always constructs it with useSsl set to true.
 */
package app.netclient;

import android.os.Handler;

import app.share.DeviceUtil;
import app.share.SolleToLog;

import cert.CertificateProvider;

import io.netty.channel.Channel;
import io.netty.channel.ChannelInitializer;
import io.netty.channel.socket.SocketChannel;
import io.netty.handler.codec.http.HttpObjectAggregator;
import io.netty.handler.codec.http.HttpServerCodec;
import io.netty.handler.ipfilter.IpFilterRule;
import io.netty.handler.ipfilter.IpFilterRuleType;
import io.netty.handler.ipfilter.RuleBasedIpFilter;
import io.netty.handler.ssl.SslContext;
import io.netty.handler.stream.ChunkedWriteHandler;

import java.net.InetSocketAddress;

import solleto.http2.HttpServerHandler;
import websocket2.WebSocketServerHandler;

public class ServerInitializer extends ChannelInitializer {

    /**
     * When this is false, initSsl leaves sslContext null and connections are plain HTTP.
     */
    public final boolean useSsl;
    public SslContext sslContext;
    public CertificateProvider sslProvider;

    public Handler handler;

    public ServerInitializer(boolean useSsl, Handler handler, CertificateProvider sslProvider) {
        this.handler = handler;
        this.useSsl = useSsl;
        this.sslProvider = sslProvider;
        this.initSsl();
    }

    public final void initSsl() {
        if (!useSsl)
            return;
        // Called once from the constructor, so one SslContext is shared by all connections
        // accepted through this initializer.
        sslContext = sslProvider.serverSslContext();
    }

    public void setupPipeline(SocketChannel ch) {
        if (sslContext != null) {
            // Added first so that TLS decryption happens before any HTTP decoding.
            ch.pipeline().addFirst("ssl", sslContext.newHandler(ch.alloc()));
        }

        ch.pipeline().addLast("http-codec", new HttpServerCodec());
        // Aggregates each request into one full message with at most 65536 bytes of content.
        ch.pipeline().addLast("http-aggregator", new HttpObjectAggregator(65536));
        ch.pipeline().addLast("http-chunked", new ChunkedWriteHandler());
        // Both handlers share the same Android Handler, so their events are processed on the
        // server's message thread.
        ch.pipeline().addLast("websocket", new WebSocketServerHandler(this.handler));
        ch.pipeline().addLast("fileServerHandler", new HttpServerHandler(this.handler));

        // Created per connection with a single rule; a match closes the connection.
        RuleBasedIpFilter localhostRejectIpFilter = new RuleBasedIpFilter(new LocalhostRule());
        ch.pipeline().addLast(localhostRejectIpFilter);
    }

    public class LocalhostRule implements IpFilterRule {
        @Override
        public boolean matches(InetSocketAddress remoteAddress) {
            // Compares the peer's textual host with DeviceUtil.getP2pIp(). A null host string
            // never matches, so that peer is allowed.
            boolean matched = false;
            String hostString = remoteAddress.getHostString();
            if (hostString != null) {
                String localHostString = DeviceUtil.getP2pIp();
                if (hostString.equals(localHostString)) {
                    SolleToLog.logDebug("NettyServerInitializer", "Reject local host!");
                    matched = true;
                }
            }

            return matched;
        }

        @Override
        public IpFilterRuleType ruleType() {
            // REJECT makes a matching address block the connection instead of allowing it.
            return IpFilterRuleType.REJECT;
        }
    };

    @Override
    public void initChannel(Channel chan) {
        // The raw ChannelInitializer type passes a Channel here. The cast is valid because the
        // server socket channel accepts socket channels.
        SocketChannel ch = (SocketChannel) chan;
        setupPipeline(ch);
    }
}
