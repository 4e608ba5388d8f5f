/*
 * Builds the per-connection Netty pipeline for the local server: optional TLS from a self-signed
 * context, HTTP decoding and aggregation, chunked writes, then a WebSocket handler and a
 * file-serving HTTP handler, plus an IP filter that refuses connections from this device's own P2P
 * address. The constructor prepares the TLS context once, and initChannel then runs for each
 * accepted channel. setRootPath changes the served path for channels created after the call.
 */
package app.netty;

import app.netclient.SelfSignedSslProvider;

import app.share.DeviceUtil;
import app.share.SolleToLog;

import app.websocket.WebSocketServerHandler;

import http.server.HttpServerHandler;

import transfer.TransferListener;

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

public class NettyServerInitializer extends ChannelInitializer {

    public WebSocketServerHandler webSocketHandler;

    public SslContext sslContext = null;

    /**
     * Fixed at construction; when false, sslContext stays null and no "ssl" handler is added to
     * any pipeline.
     */
    public final boolean sslEnabled;

    public TransferListener serverContext;

    public String rootPath;

    public NettyServerInitializer(boolean enableSsl, String path, TransferListener context) {
        super();
        sslEnabled = enableSsl;
        serverContext = context;
        this.rootPath = path;
        initSsl();
    }

    public final void initSsl() {
        if (sslEnabled) {
            sslContext = new SelfSignedSslProvider().serverSslContext();
        }
    }

    /**
     * addFirst puts TLS ahead of the HTTP codec so every later handler sees decrypted bytes; the
     * aggregator joins request parts into one full message of at most 2097152 bytes (2 MiB).
     */
    public void initPipeline(SocketChannel ch) {
        if (sslContext != null) {
            ch.pipeline().addFirst("ssl", sslContext.newHandler(ch.alloc()));
        }
        // A new WebSocket handler is made for every channel, and the field keeps only the most
        // recent one.
        webSocketHandler = new WebSocketServerHandler(serverContext, rootPath);
        ch.pipeline().addLast("http-codec", new HttpServerCodec());
        ch.pipeline().addLast("http-aggregator", new HttpObjectAggregator(2097152));
        ch.pipeline().addLast("http-chunked", new ChunkedWriteHandler());
        ch.pipeline().addLast("websocket", webSocketHandler);
        ch.pipeline().addLast("fileServerHandler", new HttpServerHandler(serverContext, rootPath));
        IpFilterRule rule = new LocalHostFilterRule();
        RuleBasedIpFilter localHostFilter =  new RuleBasedIpFilter(rule);
        ch.pipeline().addLast(localHostFilter);
    }

    /**
     * Only the WebSocket handler of the most recent channel gets the new path; HttpServerHandler
     * instances already built keep the path they were created with.
     */
    public void setRootPath(String path) {
        this.rootPath = path;
        if (webSocketHandler != null) {
            webSocketHandler.setPath(path);
        }
    }

    @Override
    public void initChannel(Channel channel) {
        initPipeline((SocketChannel)channel);
    }

    // Rejects connections coming from this device's own address.
    public class LocalHostFilterRule implements IpFilterRule {
        /**
         * @param inetSocketAddress inetSocketAddress
         * @return 是否满足规则
         */
        @Override
        public boolean matches(InetSocketAddress inetSocketAddress) {
            String ip = inetSocketAddress.getHostString();
            // getHostString may return null, which counts as no match; because ruleType is REJECT,
            // a true result makes RuleBasedIpFilter refuse the connection.
            if (ip != null && ip.equals(DeviceUtil.getP2pIp())) {
                SolleToLog.logDebug("iOSNettyServerInitializer", "Reject local host!");
                return true;
            }
            return false;
        }

        @Override
        public IpFilterRuleType ruleType() {
            return IpFilterRuleType.REJECT;
        }
    }
}
