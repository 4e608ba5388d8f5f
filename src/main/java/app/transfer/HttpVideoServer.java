/*
 * Runs an HTTP server that serves video and thumbnail requests. One instance, created lazily
 * through Companion with tag "http", owns a NettyServer on port 49897 and registers itself as that
 * server's RequestHandler. Each incoming request has its URI parsed by UriParser and is routed by
 * the parsed method to VideoRequestProcessor or ThumbnailRequestProcessor. Empty or unknown
 * methods get a 400 response. Companion also starts and stops the server and builds a ServerConfig
 * from the server's SSL material, the WLAN address and the port.
 */
package app.transfer;

import app.netclient.NettyServer;
import app.share.DeviceUtil;
import app.share.SolleToLog;
import app.uri.ParsedUri;
import app.uri.ThumbnailRequestProcessor;
import app.uri.UriParser;
import app.uri.VideoRequestProcessor;

import file.receiver.RequestHandler;
import file.receiver.TransferMessage;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import io.netty.channel.ChannelHandlerContext;
import io.netty.handler.codec.http.HttpRequest;
import io.netty.handler.codec.http.HttpResponseStatus;

import kotlin.text.StringsKt;

import solleto.http2.HttpRequestManager;

import kotlin.Result;
import kotlin.Unit;

public final class HttpVideoServer implements RequestHandler {

    /**
     * Static entry point; callers go through it rather than the constructor, so they share one
     * server.
     */
    public static final Companion companion = new Companion(null);
    private static final String TAG = "MacVideoTransfer";
    /**
     * Set by Companion.getInstance. Companion's isRunning and stop read it and treat null as "not
     * created" without creating an instance.
     */
    public static HttpVideoServer instance;

    public final String tag;
    public final NettyServer server;

    public HttpVideoServer(String tag) {
        Intrinsics.checkNotNullParameter(tag, "tag");
        this.tag = tag;
        // This handler is passed to NettyServer; the port given here is the one createConfig later
        // reports.
        this.server = new NettyServer(tag, 49897, true, this);
    }

    /**
     * Static forwarders that let Companion reach the instance methods.
     */
    public static final ServerConfig getConfig(HttpVideoServer httpVideoServer) {
        return httpVideoServer.createConfig();
    }

    public static final HttpVideoServer getInstance() {
        return instance;
    }

    public static final boolean isInstanceRunning(HttpVideoServer httpVideoServer) {
        return httpVideoServer.isServerRunning();
    }

    public static final void setInstance(HttpVideoServer httpVideoServer) {
        instance = httpVideoServer;
    }

    public static final void stopInstance(HttpVideoServer httpVideoServer) {
        httpVideoServer.stopServer();
    }

    // Bit 0 of mask selects the default path, bit 1 the default port
    public static void startServerWithDefaults(HttpVideoServer httpVideoServer, String path, int port, int mask, Object marker) {
        // Companion.start passes mask 3, so both defaults apply: the path becomes "" and the port
        // 49897, and the null path and 0 port it passes are discarded.
        httpVideoServer.startServer((mask & 1) != 0 ? "" : path, (mask & 2) != 0 ? 49897 : port);
    }

    @Override
    public void onOpen() {
        SolleToLog.logDebug(TAG, "[http server] onClosed");
    }

    @Override
    public void onClose() {
        SolleToLog.logDebug(TAG, "[http server] onConnect");
    }

    @Override
    public void onPause() {
        SolleToLog.logDebug(TAG, "[http server] onReceiveFileBegin");
    }

    @Override
    public void onResume() {
        SolleToLog.logDebug(TAG, "[http server] onReceiveFile");
    }

    @Override
    public void handleHttpRequest(ChannelHandlerContext channelHandlerContext, HttpRequest httpRequest) {
        Intrinsics.checkNotNullParameter(channelHandlerContext, "channelContext");
        Intrinsics.checkNotNullParameter(httpRequest, "req");
        SolleToLog.logDebug(TAG, "[http server] onHttpRequest, req: " + httpRequest);
        String uri = httpRequest.uri();
        Intrinsics.checkNotNullExpressionValue(uri, "uri(...)");
        // UriParser splits the URI into a method and a parameter map; the routing below depends
        // only on the method string.
        ParsedUri parsedUri = UriParser.parse(uri);

        // 检查解析结果是否为空
        if (StringsKt.isBlank(parsedUri.getMethod()) ||
                parsedUri.getParameters().isEmpty()) {
            SolleToLog.logError(TAG, "[http server] onHttpRequest: result empty");
            // A blank method and a method with no parameters are both answered with 400 and reason
            // "parseUri empty! ", and no processor is called.
            HttpRequestManager.getInstance().sendErrorResponse(
                    channelHandlerContext, HttpResponseStatus.BAD_REQUEST, "parseUri empty! ");
            return;
        }

        String method = parsedUri.getMethod();
        // Matching is exact and case-sensitive; for example, "Video" falls to the default branch
        // and gets a 400.
        switch (method) {
            case "video":
                // The video processor also receives the original request, while the thumbnail
                // processor gets only the parsed URI; a new thumbnail processor is created for
                // each request.
                VideoRequestProcessor.instance.serveFile(httpRequest, parsedUri, channelHandlerContext);
                break;
            case "thumbnail":
                new ThumbnailRequestProcessor().process(parsedUri, channelHandlerContext);
                break;
            default:
                SolleToLog.logError(TAG, "[http server] onHttpRequest: method["+method+"] unknown");
                HttpRequestManager.getInstance().sendErrorResponse(
                        channelHandlerContext, HttpResponseStatus.BAD_REQUEST, "unknown method! ");
                break;
        }
    }

    @Override
    public void onFinish() {
        SolleToLog.logDebug(TAG, "onServerStarted");
    }

    @Override
    public void sendMessage(TransferMessage transferMessage) {
        Intrinsics.checkNotNullParameter(transferMessage, "packet");
        SolleToLog.logDebug(TAG, "[http server] onSentMessage");
    }

    @Override
    public void receiveMessage(TransferMessage transferMessage) {
        Intrinsics.checkNotNullParameter(transferMessage, "packet");
        SolleToLog.logDebug(TAG, "[http server] onReceiveMsg: " + transferMessage);
    }

    public final ServerConfig createConfig() {
        // The three PEM strings from the server's sslProvider fill caCert, clientCert and
        // customerCode by position; ip is the current WLAN address and port is the NettyServer's
        // port.
        NettyServer nettyServer = server;
        String ip = nettyServer.sslProvider.caCertPem();
        String deviceName = nettyServer.sslProvider.clientCertPem();
        String aliasName = nettyServer.sslProvider.clientKeyPem();
        String wlanIp = DeviceUtil.getWlanIp();
        Intrinsics.checkNotNullExpressionValue(wlanIp, "getWlanIp(...)");
        return new ServerConfig(ip, deviceName, aliasName, wlanIp, nettyServer.port);
    }

    public final boolean isServerRunning() {
        return this.server.isServerRunning();
    }

    // 启动服务
    public final void startServer(String path, int port) {
        Object result;
        // Any Throwable from server.start() is wrapped as a Result failure and only logged, so
        // start failures do not reach the caller; isServerRunning is how to learn whether the
        // start worked.
        try {
            this.server.start();
            SolleToLog.logDebug(TAG, "start");
            result = Unit.INSTANCE;
        } catch (Throwable exception) {
            result = kotlin.ResultKt.createFailure(exception);
        }
        Throwable exception = (result instanceof Result.Failure ? ((Result.Failure) result).exception : null);
        if (exception != null) {
            SolleToLog.logError(TAG, "start " + exception);
        }
    }

    public final void stopServer() {
        this.server.stop();
    }

    /**
     * Immutable value holder for the data a client needs to reach this server; all four strings
     * must be non-null.
     */
    public final static class ServerConfig {
        public final String caCert;
        public final String clientCert;
        public final String customerCode;
        public final String ip;
        public final int port;

        public ServerConfig(String caCert, String clientCert, String customerCode, String ip, int port) {
            Intrinsics.checkNotNullParameter(caCert, "caCert");
            Intrinsics.checkNotNullParameter(clientCert, "clientCert");
            Intrinsics.checkNotNullParameter(customerCode, "customerCode");
            Intrinsics.checkNotNullParameter(ip, "ip");
            this.caCert = caCert;
            this.clientCert = clientCert;
            this.customerCode = customerCode;
            this.ip = ip;
            this.port = port;
        }

        public final String getCaCert() {
            return this.caCert;
        }

        public final String getClientCert() {
            return this.clientCert;
        }

        public final String getCustomerCode() {
            return this.customerCode;
        }

        public final String getIp() {
            return this.ip;
        }

        public final int getPort() {
            return this.port;
        }

        @Override
        public boolean equals(final Object obj) {
            // Two configs are equal when all five fields match; hashCode folds the same fields
            // with factor 31, so equal configs hash alike.
            if (this == obj) {
                return true;
            }
            if (!(obj instanceof ServerConfig)) {
                return false;
            }
            ServerConfig serverConfig = (ServerConfig) obj;
            return Intrinsics.areEqual(this.caCert, serverConfig.caCert) && Intrinsics.areEqual(this.clientCert, serverConfig.clientCert) && Intrinsics.areEqual(this.customerCode, serverConfig.customerCode) && Intrinsics.areEqual(this.ip, serverConfig.ip) && this.port == serverConfig.port;
        }

        @Override
        public int hashCode() {
            return (((((((this.caCert.hashCode() * 31) + this.clientCert.hashCode()) * 31) + this.customerCode.hashCode()) * 31) + this.ip.hashCode()) * 31) + Integer.hashCode(this.port);
        }

        @Override // java.lang.Object
        public String toString() {
            return "VideoTransferConfig(caCert=" + this.caCert + ", clientCert=" + this.clientCert + ", customerCode=" + this.customerCode + ", ip=" + this.ip + ", port=" + this.port + ')';
        }
    }

    public final static class Companion {
        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        public Companion() {
        }

        public final HttpVideoServer getInstance() {
            // Creates the shared server with tag "http" on first use; later calls return the
            // stored instance.
            HttpVideoServer server = HttpVideoServer.getInstance();
            if (server == null) {
                synchronized (this) {
                    server = new HttpVideoServer("http");
                    HttpVideoServer.setInstance(server);
                }
            }
            return server;
        }

        public final ServerConfig getConfig() {
            // Creates the instance if needed, so the config can be read before the server is
            // started.
            return HttpVideoServer.getConfig(getInstance());
        }

        public final void init() {
            SolleToLog.logDebug(HttpVideoServer.TAG, "init");
            // Only forces the instance into existence; it does not start the server.
            getInstance();
        }

        public final boolean isRunning() {
            // Does not create an instance: if none exists yet, the server counts as not running.
            HttpVideoServer instance = HttpVideoServer.getInstance();
            if (instance != null) {
                return HttpVideoServer.isInstanceRunning(instance);
            }
            return false;
        }

        public final void start() {
            // Creates the instance if needed, then starts it with the default path and port.
            HttpVideoServer.startServerWithDefaults(getInstance(), null, 0, 3, null);
        }

        public final void stop() {
            // Stopping before any instance was created does nothing.
            HttpVideoServer instance = HttpVideoServer.getInstance();
            if (instance != null) {
                HttpVideoServer.stopInstance(instance);
            }
        }
    }
}
