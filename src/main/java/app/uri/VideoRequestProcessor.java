package app.uri;

import android.text.TextUtils;

import app.share.SolleToLog;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;
import io.netty.channel.ChannelFutureListener;
import io.netty.channel.ChannelHandlerContext;
import io.netty.handler.codec.http.DefaultFullHttpResponse;
import io.netty.handler.codec.http.HttpHeaderNames;
import io.netty.handler.codec.http.HttpHeaders;
import io.netty.handler.codec.http.HttpRequest;
import io.netty.handler.codec.http.HttpResponseStatus;
import io.netty.handler.codec.http.HttpVersion;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.LinkedHashMap;
import java.util.Map;

import solleto.http2.HttpRequestManager;

/**
 * 视频资源响应处理
 *
 */
public final class VideoRequestProcessor {
    /**
     * Log tag shared by every message from this class.
     */
    private static final String TAG = "VideoRequestProcessor";
    private static final int MAX_ENTRIES = 64;
    public static final VideoRequestProcessor instance = new VideoRequestProcessor();

    /**
     * 以fileId 为key， 路径为value
     */
    public static final LinkedHashMap<String,String> pathCache = new LinkedHashMap<String,String>(MAX_ENTRIES, 0.75F, true){
        @Override
        public boolean removeEldestEntry(Map.Entry eldest) {
            return size() > MAX_ENTRIES;
        }
    };

    public final LinkedHashMap<String, String> getPathCache() {
        return pathCache;
    }

    /**
     * The stream belongs to this method: it closes it once the range has been handled, whether
     * that ends in a slice, a 416 or no response. Only the start of the range is used. The end,
     * and any further ranges after a comma, never reach the slice.
     */
    public final void handleRangeRequest(HttpHeaders headers, long totalLen,
                                    String fileName, InputStream ins, ChannelHandlerContext ctx) {
        try {
            String range = headers.get(HttpHeaderNames.RANGE.toString()
                    .toLowerCase());
            SolleToLog.debug(TAG, "range： " + range);
            if (TextUtils.isEmpty(range)) {
                range = "0-";     // 默认response 从开始到末尾
            }
            // A header without a dash gets no response from this method at all; the stream is
            // still closed.
            if (range.contains("-")) {
                range = range.replace("bytes=", "").trim();
                int dash = range.indexOf('-');
                String startPart = range.substring(0, dash).trim();
                long left;
                try {
                    if (startPart.isEmpty()) {
                        // Suffix form "bytes=-500" on a 1000-byte file gives a start of 500. A
                        // suffix longer than the file clamps to 0.
                        long suffix = Long.parseLong(range.substring(dash + 1).trim());
                        left = Math.max(0, totalLen - suffix);
                    } else {
                        left = Long.parseLong(startPart);
                    }
                } catch (NumberFormatException e) {
                    // A start that will not parse becomes -1 so that it takes the 416 branch
                    // below.
                    left = -1;
                }
                // A start of 0 is always accepted, even for an empty file. Any other start must
                // fall inside the file.
                if (left < 0 || (left > 0 && left >= totalLen)) {
                    SolleToLog.warn(TAG, "range not satisfiable: " + range);
                    HttpRequestManager.getInstance().sendErrorResponse(ctx,
                            HttpResponseStatus.REQUESTED_RANGE_NOT_SATISFIABLE, "range not satisfiable");
                } else {
                    handleFirstSlice(left, totalLen - 1, totalLen, fileName, ins, ctx);
                }
            } else {
                SolleToLog.debug(TAG, "range not support");
            }
            ins.close();
        } catch (IOException e) {
            // 受检异常不在方法上声明, 原样抛出
            throw rethrow(e);
        }
    }

    private static final long MAX_READ_SIZE = 1024 * 1024 * 5;

    /**
     * Never sends more than MAX_READ_SIZE bytes per response. A start of 0 always sends bytes
     * 0..1024 (1025 bytes), whatever the requested end. Any other start serves at most 5 MiB, so
     * the client has to come back with a new Range for the rest.
     */
    public final void handleFirstSlice(long start, long end, long totalLen, String fileName,
                                  InputStream ins, ChannelHandlerContext ctx) throws IOException {
        if (start == 0) {
            SolleToLog.info(TAG, "handleFirstSlice, pre send: [" + start + "-1024]");
            end = 1024;
        } else if (end - start + 1 > MAX_READ_SIZE) {
            SolleToLog.info(TAG, "handleFirstSlice, may overflow: ["
                    + start + "-" + end + "]");
            // For example, a start of 1000 with an end of 9,999,999 gives an end of 5,243,879,
            // which is 5,242,880 bytes.
            end = MAX_READ_SIZE + start - 1;
        }

        if (start < 0 || end < start) {
            SolleToLog.warn(TAG, "handleFirstSlice, invalid range: ["
                    + start + "-" + end + "]");
            HttpRequestManager.getInstance().sendErrorResponse(ctx,
                    HttpResponseStatus.REQUESTED_RANGE_NOT_SATISFIABLE, "range not satisfiable");
            return;
        }

        String contentRange = "bytes " + start + "-" + end + "/" + totalLen;
        long skip = ins.skip(start);
        if (skip > start) {
            SolleToLog.warn(TAG, "handleFirstSlice, skip stream err: ["
                    + start + ", " + end + ", " + skip + "]");
            HttpRequestManager.getInstance().sendErrorResponse(ctx, HttpResponseStatus.BAD_REQUEST, "downloadFile skip stream err!");
            return;
        }
        long sliceLength = end - start + 1;
        // Sized to the whole slice: at most 5 MiB, or 1025 bytes for a start of 0.
        byte[] buffer = new byte[(int) sliceLength];


        int len = 0;
        int totalRead = 0;
        ByteArrayOutputStream bos = new ByteArrayOutputStream(); //用来拼接

        while ((len = ins.read(buffer)) != -1) {
            totalRead += len;
            bos.write(buffer, 0, len);
            // Stops when the cap is reached or the slice end is covered. If the stream ends first,
            // it returns whatever was read.
            if (totalRead >= MAX_READ_SIZE || totalRead + start >= end) {
                SolleToLog.info(TAG, "handleFirstSlice, read end. total len: "
                        + totalRead);
                break;
            }
        }
        bos.flush();
        bos.close();
        byte[] byteArr = bos.toByteArray();
        SolleToLog.debug(TAG, "handleFirstSlice, after  byteArr: " + byteArr.length);
        ByteBuf buf = Unpooled.wrappedBuffer(byteArr);

        // response head
        DefaultFullHttpResponse resp = new DefaultFullHttpResponse(
                HttpVersion.HTTP_1_1, HttpResponseStatus.OK, buf);
        resp.headers().set(HttpHeaderNames.CONTENT_TYPE, "application/octet-stream");
        // Content-Length counts the bytes actually read, so at end of stream it can be smaller
        // than the span in Content-Range.
        resp.headers().set(HttpHeaderNames.CONTENT_LENGTH, byteArr.length);
        resp.headers().set("Content-Range", contentRange);

        // Replaces the OK given to the constructor, so the client always sees 206 here.
        resp.setStatus(HttpResponseStatus.PARTIAL_CONTENT);
        resp.headers().add("Accept-Ranges", "bytes");
        // Non-standard header carrying the full file size.
        resp.headers().add("length", String.valueOf(totalLen));
        resp.headers().add("Content-Disposition", "attachment; filename=" + fileName);

        // The connection is closed after each slice.
        ctx.writeAndFlush(resp).addListener(ChannelFutureListener.CLOSE);
        SolleToLog.debug(TAG, "handleFirstSlice, response: " + resp);
    }

    /**
     * Returns "" when the id is absent, not cached, names nothing that exists, or names a
     * directory. serveFile treats a blank result as 400.
     */
    public final String resolveFilePath(ParsedUri parsedUri) {
        SolleToLog.debug(TAG, "parseFileFromHttpReq, parsedUri=" + parsedUri);
        // 参数获取
        String videoId = (String) parsedUri.getParameters().get("id");
        String path = pathCache.get(videoId);
        if (path == null) {
            path = "";
        }

        SolleToLog.debug(TAG, "parseFileFromHttpReq,videoId:" + videoId +", path: " + path);
        File file = new File(path);
        if (!file.exists()) {
            SolleToLog.warn(TAG, "parseFileFromHttpReq, not exist!");
            return "";
        }
        if (file.isDirectory()) {
            SolleToLog.warn(TAG, "parseFileFromHttpReq, isDirectory!");
            return "";
        }

        return path;
    }


    /**
     * A file that cannot be opened is logged and answered with 400. On success the open stream is
     * passed on, and handleRangeRequest closes it.
     */
    public final void serveFile(HttpRequest req, ParsedUri parsedUri, ChannelHandlerContext ctx) {

        String filePath = resolveFilePath(parsedUri);
        if (filePath.trim().isEmpty()) {
            HttpRequestManager.getInstance().sendErrorResponse(ctx, HttpResponseStatus.BAD_REQUEST, "parseFileFromHttpReq Error! ");
            return;
        }
        // 发送文件
        File file = new File(filePath);
        SolleToLog.debug(TAG, "downloading file " + file.getAbsolutePath());
        FileInputStream inputStream = null;

        try {
            inputStream = new FileInputStream(file);
        } catch (Exception e) {
            SolleToLog.error(TAG, "get input stream exception! ", e);
        }

        if (inputStream == null) {
            SolleToLog.warn(TAG, "downloading file Error! inputStream null");
            HttpRequestManager.getInstance().sendErrorResponse(ctx, HttpResponseStatus.BAD_REQUEST, "Error! inputStream null");
            return;
        }

        //response file
        long totalLen = file.length();
        String fileName = file.getName();

        HttpHeaders headers = req.headers();
        handleRangeRequest(headers, totalLen, fileName, inputStream, ctx);
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }


}
