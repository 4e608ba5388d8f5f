/*
 * Checks and routes HTTP GET requests through one process-wide manager. handleRequest checks
 * permission and method, classifies the URI prefix into a status number and rejects any status not
 * greater than the last one served. Thumbnail requests are answered through ThumbnailResponse and
 * file requests through FileResponse. lastStatus is shared by all requests, so their order
 * matters; reset sets it back to -1. Errors go out as plain-text responses that close the
 * connection.
 */
package httpserver;

import app.http.FileResponse;
import app.http.ThumbnailResponse;
import app.share.FileUtils;
import app.share.SolleToLog;
import app.transfer2.MessageFactory;
import app.transfer2.MessageManager;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;
import io.netty.channel.ChannelFutureListener;
import io.netty.channel.ChannelHandlerContext;
import io.netty.handler.codec.http.DefaultFullHttpResponse;
import io.netty.handler.codec.http.HttpMethod;
import io.netty.handler.codec.http.HttpRequest;
import io.netty.handler.codec.http.HttpResponseStatus;
import io.netty.handler.codec.http.HttpVersion;
import io.netty.util.CharsetUtil;

public class HttpRequestManager {
    /**
     * volatile, so the double-checked locking in getInstance sees a fully built instance.
     */
    public static volatile HttpRequestManager instance;

    private String TAG = "HttpRequestManager";

    /**
     * Passed to ThumbnailResponse for thumbnail requests; set through setPath.
     */
    public String path;
    /**
     * Highest status served so far; it starts at 0, so a first version negotiation (1) passes the
     * repeat check.
     */
    public int lastStatus = 0;
    public boolean enabled = false;

    public static HttpRequestManager getInstance() {
        if (instance == null) {
            synchronized (HttpRequestManager.class) {
                if (instance == null) {
                    instance = new HttpRequestManager();
                }
            }
        }
        return instance;
    }

    public final boolean checkPermission(HttpRequest httpRequest) {
        // Logs a shortened URI and returns true for every request.
        SolleToLog.logDebug(TAG, "check request permission: " +
                FileUtils.truncateText(httpRequest.getUri()));
        return true;
    }

    public void reset() {
        lastStatus = -1;
    }

    public void onIdle() {
    }

    public final boolean isGetMethod(HttpRequest httpRequest) {
        HttpMethod method = httpRequest.getMethod();
        return HttpMethod.GET.equals(method);
    }

    public void sendErrorResponse(ChannelHandlerContext channelHandlerContext, HttpResponseStatus httpResponseStatus, String reason) {
        // The body is "Failed: <status>\r\nreason: <reason>" in UTF-8, Content-Length comes from
        // the buffer's readable bytes, and the CLOSE listener closes the channel once the write
        // completes.
        ByteBuf copiedBuffer = Unpooled.copiedBuffer("Failed: " + httpResponseStatus + "\r\nreason: " + reason, CharsetUtil.UTF_8);
        DefaultFullHttpResponse defaultFullHttpResponse = new DefaultFullHttpResponse(
                HttpVersion.HTTP_1_1,
                httpResponseStatus,
                copiedBuffer
        );
        defaultFullHttpResponse.headers()
                .set("Content-Type", "text/plain")
                .set("Connection", "close")
                .set("Content-Length", Integer.valueOf(defaultFullHttpResponse.content().readableBytes()));
        channelHandlerContext.writeAndFlush(defaultFullHttpResponse)
                .addListener(ChannelFutureListener.CLOSE);
    }

    public final int getRequestStatus(HttpRequest httpRequest) {
        // Prefixes are checked in this order, and a URI matching none yields -1.
        String uri = httpRequest.getUri();
        if (isVersionNegotiationPath(uri)) {
            return 1; // 版本协商
        } else if (isThumbnailPath(uri)) {
            return 2; // 缩略图请求
        } else if (isDownloadPath(uri)) {
            return 3; // 文件请求
        }
        return -1;
    }

    public void handleRequest(ChannelHandlerContext channelHandlerContext, HttpRequest req) {
        SolleToLog.logDebug(TAG, "handleRequest");
        if (!checkPermission(req)) {
            SolleToLog.logWarn(TAG, "check request permission not pass!");
            sendErrorResponse(channelHandlerContext, HttpResponseStatus.BAD_REQUEST, "no permission!");
            return;
        }

        if (!isGetMethod(req)) {
            sendErrorResponse(channelHandlerContext, HttpResponseStatus.BAD_REQUEST, "not support method!");
            SolleToLog.logWarn(TAG, "check request method not get!");
            return;
        }

        int curStatus = getRequestStatus(req);
        SolleToLog.logDebug(TAG, "current status = " + curStatus + " ,last status = " + lastStatus);

        // Statuses must strictly increase. From 0, a thumbnail (2) and then a file (3) are
        // accepted, but a second file request compares 3 >= 3 and is rejected. An unrecognised URI
        // (-1) is always rejected, even after reset, since -1 >= -1.
        if (lastStatus >= curStatus) {
            sendErrorResponse(channelHandlerContext, HttpResponseStatus.BAD_REQUEST, "can not repeat request!");
            return;
        }

        // Version negotiation (1) has no case and falls to the default 400, yet lastStatus still
        // becomes 1 below.
        switch (curStatus) {
            case 2:
                // 返回缩略图
                ThumbnailResponse thumbnailResponse = new ThumbnailResponse();
                thumbnailResponse.handleRequest(channelHandlerContext, req, path);
                break;
            case 3:
                // 返回文件
                FileResponse fileResponse = new FileResponse();
                fileResponse.handleRequest(channelHandlerContext, req);
                MessageManager mM = MessageManager.getInstance();
                // The download-start message is sent after FileResponse.handleRequest returns.
                mM.sendMessage(MessageFactory.createDownloadStartMessage());
                break;
            default:
                sendErrorResponse(channelHandlerContext, HttpResponseStatus.BAD_REQUEST, "not support request!");
                break;
        }

        // Only reached past the repeat check, so a rejected request never changes lastStatus.
        lastStatus = curStatus;
    }

    public final boolean isDownloadPath(String path) {
        return path != null && path.startsWith("/download");
    }

    public final boolean isThumbnailPath(String path) {
        return path != null && path.startsWith("/thumbnail");
    }

    public final boolean isVersionNegotiationPath(String path) {
        return path != null && path.startsWith("/versionNegotiation");
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setPath(String path) {
        this.path = path;
    }
}
