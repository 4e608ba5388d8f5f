/*
 * Routes GET requests on the transfer HTTP server by path prefix and answers each on its Netty
 * channel. handleRequest checks that the URI is non-empty and the method is GET, then maps the
 * path to a type. Type 2 (/thumbnail) goes to ThumbnailResponse with the stored serverId, type 3
 * (/download) builds a FileResponse for the task found in MacTransferManager, type 4 (/bigmessage)
 * returns stored message text, and anything else gets a 400. The shared instance also holds
 * FileResponse objects keyed by file id and the type of the last handled request.
 */
package solleto.http2;

import static app.share.Logger2.logDebug;
import static app.share.Logger2.logError;
import static app.share.Logger2.logWarn;

import android.text.TextUtils;

import app.http.server.FileResponse;
import app.http.server.TextResponse;
import app.http.server.ThumbnailResponse;
import app.share.FileUtils;
import app.transfer.MacTransferManager;
import app.p2p.HttpP2pServer;
import app.transfer3.TransferTask;
import http.message.MessageFactory;

import io.netty.buffer.Unpooled;
import io.netty.channel.ChannelFutureListener;
import io.netty.channel.ChannelHandlerContext;
import io.netty.handler.codec.http.DefaultFullHttpResponse;
import io.netty.handler.codec.http.HttpMethod;
import io.netty.handler.codec.http.HttpRequest;
import io.netty.handler.codec.http.HttpResponseStatus;
import io.netty.handler.codec.http.HttpVersion;
import io.netty.util.CharsetUtil;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.HashMap;
import java.util.Map;

public class HttpRequestManager {
    private static final String LOG_TAG = "HttpRequestManager";

    public static volatile HttpRequestManager instance;
    public boolean enabled = false;
    /**
     * Type of the last handled request, in resolveRequestType codes; reset sets it to -1, the same
     * value an unmatched path gets.
     */
    public int lastStatus = 0;

    /**
     * FileResponse objects keyed by fileId; addResponse replaces any earlier entry with the same
     * id, and deleteResponse removes it.
     */
    public final Map responses = new HashMap();
    public String serverId;
    public boolean paused = false;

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

    public void addResponse(String fileId, FileResponse fr) {
        logDebug("add response " + fileId);
        responses.put(fileId, fr);
    }

    public final boolean isGetRequest(HttpRequest request) {
        return HttpMethod.GET.equals(request.getMethod());
    }

    /**
     * Any request with a non-empty URI passes; only the URI string is looked at, never headers.
     */
    public final boolean checkPermission(HttpRequest httpRequest) {
        String path = httpRequest.getUri();
        if (!TextUtils.isEmpty(path)) {
            logDebug(LOG_TAG, "check request permission: " + FileUtils.truncateText(path));
            return true;
        }
        return false;
    }

    public void reset() {
        lastStatus = -1;
    }

    public void closeFile() {
        logDebug(LOG_TAG, "closeFile do nothing");
    }

    public void sendErrorResponse(ChannelHandlerContext channelHandlerContext, HttpResponseStatus status, String reason) {
        // The body reads "Failed: <status>" and "reason: <reason>" on two lines, encoded as UTF-8.
        DefaultFullHttpResponse response = new DefaultFullHttpResponse(HttpVersion.HTTP_1_1, status,
                Unpooled.copiedBuffer("Failed: " + status + "\r\n" + "reason: " + reason, CharsetUtil.UTF_8));
        response.headers().set("Content-Type", "text/plain").set("Connection", "close")
                .set("Content-Length", response.content().readableBytes());
        logDebug(LOG_TAG, "createErrorResponse: " + status + ", str: " + reason);
        // The CLOSE listener shuts the channel once the write completes, matching the Connection:
        // close header, so every error ends the connection.
        channelHandlerContext.writeAndFlush(response).addListener(ChannelFutureListener.CLOSE);
    }

    /**
     * Splits the query on & and each pair on =, and returns the value of the first fileId key, or
     * null when no pair has that key or the URI fails to parse. For example,
     * /download?taskId=7&fileId=a1 gives a1. getTaskIdFromUri and getMessageIdFromUri follow the
     * same steps for their keys.
     */
    public final String getFileIdFromUri(String uri) {
        try {
            String[] params = new URI(uri).getQuery().split("&");
            for (String param : params) {
                String[] keyValue = param.split("=");
                if (keyValue[0].equals("fileId")) {
                    return keyValue[1];
                }
            }
        } catch (URISyntaxException e) {
            logError(LOG_TAG, "getFileIdFromUri,err", e);
        }
        return null;
    }

    public Map getResponses() {
        return responses;
    }

    public final String getMessageIdFromUri(String uri) {
        try {
            String[] params = new URI(uri).getQuery().split("&");
            for (String param : params) {
                String[] keyValue = param.split("=");
                if (keyValue[0].equals("messageId")) {
                    return keyValue[1];
                }
            }
        } catch (URISyntaxException e) {
            logError(LOG_TAG, "getFileIdFromUri,err", e);
        }
        return null;
    }

    /**
     * Each prefix is matched with startsWith against the raw URI, query included, so
     * /download?taskId=7 is type 3; a path that matches none gives -1.
     */
    public final int resolveRequestType(HttpRequest request) {
        int requestType = -1;
        String uri = request.getUri();
        if (isVersionNegotiationUri(uri)) {
            requestType = 1;
        } else if (isThumbnailUri(uri)) {
            requestType = 2;
        } else if (isDownloadUri(uri)) {
            requestType = 3;
        } else if (isBigMessageUri(uri)) {
            requestType = 4;
        }
        return requestType;
    }

    public final String getTaskIdFromUri(String uri) {
        try {
            String[] params = new URI(uri).getQuery().split("&");
            for (String param : params) {
                String[] keyValue = param.split("=");
                if (keyValue[0].equals("taskId")) {
                    return keyValue[1];
                }
            }
        } catch (URISyntaxException e) {
            logError(LOG_TAG, "getTaskIdFromUri,err", e);
        }
        return null;
    }

    public void handleRequest(ChannelHandlerContext channelHandlerContext, HttpRequest httpRequest) {
        logDebug(LOG_TAG, "handleRequest, uri: " + httpRequest.uri());
        logDebug(LOG_TAG, "handleRequest, method: " + httpRequest.method());

        if (!checkPermission(httpRequest)) {
            logWarn(LOG_TAG, "check request permission not pass!");
            sendErrorResponse(channelHandlerContext, HttpResponseStatus.BAD_REQUEST, "no permission!");
        } else if (!isGetRequest(httpRequest)) {
            sendErrorResponse(channelHandlerContext, HttpResponseStatus.BAD_REQUEST, "not support method!");
            logWarn(LOG_TAG, "check request method not get!");
        } else {
            int requestType = resolveRequestType(httpRequest);
            logDebug(LOG_TAG, "current status = " + requestType + " ,last status = " + this.lastStatus);
            // Type 2 skips this branch and goes to ThumbnailResponse; types 1 and -1 reach the
            // unsupported branch below and get a 400.
            if (requestType != 2) {
                String messageId;
                if (requestType == 3) {
                    String taskId = getTaskIdFromUri(httpRequest.uri());
                    String fileId = getFileIdFromUri(httpRequest.uri());
                    // The taskId from the query selects the server task. Without a match the
                    // request is refused and the method returns early, so lastStatus keeps its old
                    // value.
                    HttpP2pServer server = MacTransferManager.INSTANCE.getServerTasks().get(taskId);
                    if (server != null) {
                        TransferTask task = server.getTask();
                        logDebug(LOG_TAG, "handleRequest, task id: " + taskId + ", file id: " + fileId + ", task: " + task);
                        FileResponse response = new FileResponse(task, fileId, server.sendCallback);
                        // The response is registered under its fileId before it starts writing, so
                        // it is already in responses while the transfer runs.
                        this.addResponse(fileId, response);
                        response.handleRequest(channelHandlerContext, httpRequest);

                        MacTransferManager.INSTANCE.getServerChannel().removeTask(MessageFactory.createDownloadStartMessage(taskId));
                    } else {
                        logError(LOG_TAG, "handleRequest, not find transfer, taskId: " + taskId + ", transfers: " + MacTransferManager.INSTANCE.getServerTasks());
                        sendErrorResponse(channelHandlerContext, HttpResponseStatus.BAD_REQUEST, "not find transfer!");
                        return;
                    }
                } else if (requestType == 4) {
                    messageId = getMessageIdFromUri(httpRequest.uri());
                    String result = MacTransferManager.INSTANCE.getServerChannel().messageStorage.getMessage(messageId);
                    // A missing message still gets a normal text response carrying a fixed failure
                    // string rather than an HTTP error.
                    if (result == null) {
                        logError(LOG_TAG, "get message error for " + messageId);
                        result = "get message failed";
                    }
                    TextResponse response = new TextResponse(result);
                    response.writeResponse(channelHandlerContext, httpRequest);
                } else {
                    logWarn(LOG_TAG, "handleRequest, unsupported request type: " + requestType);
                    sendErrorResponse(channelHandlerContext, HttpResponseStatus.BAD_REQUEST, "not support request!");
                }
            } else {
                new ThumbnailResponse().handleRequest(channelHandlerContext, httpRequest, this.serverId);
            }
            this.lastStatus = requestType;
        }
    }

    public final boolean isBigMessageUri(String uri) {
        return uri != null && uri.startsWith("/bigmessage");
    }

    public final boolean isDownloadUri(String uri) {
        return uri != null && uri.startsWith("/download");
    }

    public final boolean isThumbnailUri(String uri) {
        return uri != null && uri.startsWith("/thumbnail");
    }

    public final boolean isVersionNegotiationUri(String uri) {
        return uri != null && uri.startsWith("/versionNegotiation");
    }

    public void deleteResponse(String fileId) {
        logDebug("delete response " + fileId);
        this.responses.remove(fileId);
    }

    public void setPaused(boolean isPause) {
        this.paused = isPause;
    }

    public void setServerId(String id) {
        this.serverId = id;
    }
}
