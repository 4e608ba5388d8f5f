/*
 * Builds each accepted connection's pipeline in order: TLS when a context exists, HTTP codec,
 * aggregation up to 65536 bytes, chunked writes, the WebSocket handler, the HTTP handler, and
 * finally an IP filter. The SSL context is built once per initializer and shared, while each
 * connection gets its own SslHandler. The filter rejects connections whose remote address equals
 * the device's current P2P IP.
 */
package app.nettyserver;

import app.share.DeviceUtil;
import app.share.Logger2;
import httpserver.HttpServerHandler;
import app.netclient.SelfSignedSslProvider;
import app.transfer2.MessageManager;
import app.websocket.WebSocketServerHandler;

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

    private boolean secure;

    private SslContext sslContext;

    public NettyServerInitializer(boolean secure) {
        this.secure = secure;
        initSslContext();
    }

    private void initSslContext() {
        if (secure) {
            // Built only when secure is true; otherwise no SSL handler is added.
            sslContext = new SelfSignedSslProvider().serverSslContext();
        }
    }

    public void setupPipeline(SocketChannel ch) {
        if (sslContext != null) {
            // addFirst puts TLS at the head of the pipeline, so bytes are decrypted before the
            // HTTP codec sees them.
            ch.pipeline().addFirst("ssl", sslContext.newHandler(ch.alloc()));
        }
        ch.pipeline().addLast("http-codec", new HttpServerCodec());
        // Joins a request's parts into one full message of at most 65536 content bytes.
        ch.pipeline().addLast("http-aggregator", new HttpObjectAggregator(65536));
        //支持异步发送
        ch.pipeline().addLast("http-chunked", new ChunkedWriteHandler());
        ch.pipeline().addLast("websocket", new WebSocketServerHandler(MessageManager.getInstance(), ""));
        //自定义的业务handler
        ch.pipeline().addLast("fileServerHandler", new HttpServerHandler());

        //加入黑名单规则
        RuleBasedIpFilter ipFilter = new RuleBasedIpFilter(new IpRejectRule());
        // RuleBasedIpFilter closes the connection when the rule below matches the remote address.
        ch.pipeline().addLast(ipFilter);
    }


    @Override
    protected void initChannel(Channel channel) {
        // The cast relies on the bootstrap's NioServerSocketChannel producing SocketChannel
        // children.
        setupPipeline((SocketChannel) channel);
    }

    /**
     * Check rule.
     */
    private class IpRejectRule implements IpFilterRule {

        @Override
        public boolean matches(InetSocketAddress remoteAddress) {
            // getHostString() gives the literal address without a reverse DNS lookup.
            String remoteIp = remoteAddress.getHostString();
            // The P2P IP is read again on every connection, so the comparison follows the address
            // as it changes.
            if (remoteIp != null && remoteIp.equals(DeviceUtil.getP2pIp())) {
                Logger2.logDebug(TAG, "Reject local host!");
                return true;
            }
            return false;
        }

        @Override
        public IpFilterRuleType ruleType() {
            return IpFilterRuleType.REJECT;
        }

    }

    private static final String TAG = "NettyServerInitializer";

}
