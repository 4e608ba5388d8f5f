package app.http;

import android.graphics.Bitmap;
import android.text.TextUtils;

import app.share.BitmapUtils;
import app.share.FileUtils;
import app.share.Logger2;
import httpserver.HttpRequestManager;

import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelProgressiveFuture;
import io.netty.channel.ChannelProgressiveFutureListener;
import io.netty.channel.ChannelProgressivePromise;
import io.netty.handler.codec.http.DefaultFullHttpResponse;
import io.netty.handler.codec.http.DefaultHttpResponse;
import io.netty.handler.codec.http.HttpChunkedInput;
import io.netty.handler.codec.http.HttpMessage;
import io.netty.handler.codec.http.HttpRequest;
import io.netty.handler.codec.http.HttpResponseStatus;
import io.netty.handler.stream.ChunkedStream;

import java.io.InputStream;

public class ThumbnailResponse {
    private static final String TAG = "ThumbnailResponse";

    /**
     * The headers are written without a flush and go out with the body's writeAndFlush. The
     * encoded size is not known before streaming, so the body is chunked. No close listener is
     * added, so the connection stays open afterwards.
     */
    public final void writeThumbnailResponse(final ChannelHandlerContext channelHandlerContext,
                                        ChannelProgressiveFutureListener listener,
                                        HttpRequest request,
                                        Bitmap thumbnail) {
        ChunkedStream thumbnailStream = createThumbnailStream(thumbnail);
        if (thumbnailStream == null) {
            HttpMessage errorResponse = new DefaultFullHttpResponse(request.getProtocolVersion(),
                    HttpResponseStatus.NOT_FOUND);
            errorResponse.headers().set("Content-Length", "0");
            ChannelProgressivePromise errorFuture = channelHandlerContext.newProgressivePromise();
            errorFuture.addListener(listener);
            channelHandlerContext.writeAndFlush(errorResponse, errorFuture);
            return;
        }
        HttpMessage response = new DefaultHttpResponse(request.getProtocolVersion(),
                HttpResponseStatus.OK);
        response.headers().set("Content-Type", "application/octet-stream");
        response.headers().set("Transfer-Encoding", "chunked");
        channelHandlerContext.write(response);
        ChannelProgressivePromise channelFuture = channelHandlerContext.newProgressivePromise();
        channelFuture.addListener(listener);
        channelHandlerContext.writeAndFlush(new HttpChunkedInput(thumbnailStream), channelFuture);
    }

    /**
     * Returns null for a null or empty path without calling the codec. The path is masked before
     * it is logged.
     */
    public final Bitmap loadThumbnail(String filePath) {
        Logger2.logWarn(TAG, "getThumbnailStream" + FileUtils.maskPath(filePath));
        Bitmap thumbnail = null;
        if (!TextUtils.isEmpty(filePath)) {
            thumbnail = BitmapUtils.loadFileThumbnail(filePath, false);
        }
        return thumbnail;
    }

    /**
     * Returns null when thumbnail is null or encoding throws. The exception is logged, not
     * rethrown.
     */
    public final ChunkedStream createThumbnailStream(Bitmap thumbnail) {
        ChunkedStream chunkedStream = null;
        if (thumbnail != null) {
            // The bitmap is recycled on success and on failure, so the caller must not use it
            // after this call.
            try {
                InputStream inputStream = BitmapUtils.bitmapToWebpStream(thumbnail);
                chunkedStream = new ChunkedStream(inputStream);
            } catch (Exception e) {
                Logger2.logError(TAG, "getThumbnailStream exception:" + e.toString());
            } finally {
                // The bitmap is no longer needed once it has been encoded into the stream
                thumbnail.recycle();
            }
        }
        return chunkedStream;
    }

    /**
     * The thumbnail is loaded and encoded on the calling thread before anything is written.
     */
    public void handleRequest(ChannelHandlerContext channelHandlerContext, HttpRequest request, String filePath) {
        Bitmap thumbnail = loadThumbnail(filePath);
        writeThumbnailResponse(channelHandlerContext, progressListener, request, thumbnail);
    }

    public ChannelProgressiveFutureListener progressListener = new ChannelProgressiveFutureListener() {
        @Override
        public void operationComplete(ChannelProgressiveFuture channelProgressiveFuture) {
            // Runs on both success and failure, so onIdle is called in either case.
            HttpRequestManager.getInstance().onIdle();
            Logger2.logDebug(TAG, "http server transfer thumbnail ok");
        }

        @Override
        public void operationProgressed(ChannelProgressiveFuture channelProgressiveFuture, long progress, long total) {
            Logger2.logDebug(TAG, "http server transfer thumbnail progress: progress= " + progress + "\ttotal= " + total + " %");
        }
    };

}
