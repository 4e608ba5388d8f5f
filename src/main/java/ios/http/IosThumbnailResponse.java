package ios.http;

import android.graphics.Bitmap;
import android.text.TextUtils;

import app.share.BitmapUtils;
import app.share.FileUtils;
import app.share.SolleToLog;

import http.server.HttpRequestManager;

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

/**
 * Sends one file's thumbnail as a chunked octet-stream, encoded to WebP.
 */
public class IosThumbnailResponse {
    public ChannelProgressiveFutureListener transferListener = new ChannelProgressiveFutureListener() {
        @Override
        public void operationProgressed(ChannelProgressiveFuture future, long progress, long total) {
            SolleToLog.d("iOSThumbnailResponse", "http server transfer thumbnail progress: progress= " + progress + "\ttotal= " + total + " %");
        }

        @Override
        public void operationComplete(ChannelProgressiveFuture future) {
            // Completion, successful or not, closes the file through the shared request manager.
            HttpRequestManager.getInstance().closeFile();
            SolleToLog.d("iOSThumbnailResponse", "http server transfer thumbnail ok");
        }
    };

    /**
     * Headers are written before the body. The body's progress and completion go to the given
     * listener.
     */
    public final void writeThumbnail(ChannelHandlerContext channelHandlerContext, ChannelProgressiveFutureListener channelProgressiveFutureListener, HttpRequest request, Bitmap thumbnail) {
        ChunkedStream chunkedStream = toChunkedStream(thumbnail);
        if (chunkedStream == null) {
            HttpMessage notFound = new DefaultFullHttpResponse(request.getProtocolVersion(), HttpResponseStatus.NOT_FOUND);
            notFound.headers().set("Content-Length", "0");
            ChannelProgressivePromise notFoundPromise = channelHandlerContext.newProgressivePromise();
            notFoundPromise.addListener(channelProgressiveFutureListener);
            channelHandlerContext.writeAndFlush(notFound, notFoundPromise);
            return;
        }
        HttpMessage response = new DefaultHttpResponse(request.getProtocolVersion(), HttpResponseStatus.OK);
        response.headers().set("Content-Type", "application/octet-stream");
        response.headers().set("Transfer-Encoding", "chunked");
        channelHandlerContext.write(response);
        ChannelProgressivePromise newProgressivePromise = channelHandlerContext.newProgressivePromise();
        newProgressivePromise.addListener(channelProgressiveFutureListener);
        channelHandlerContext.writeAndFlush(new HttpChunkedInput(chunkedStream), newProgressivePromise);
    }

    public final Bitmap loadThumbnail(String path) {
        SolleToLog.w("iOSThumbnailResponse", "getThumbnailStream" + FileUtils.maskPath(path));
        // An empty path skips loading and yields null.
        return !TextUtils.isEmpty(path) ? BitmapUtils.loadFileThumbnail(path, false) : null;
    }

    /**
     * Returns null for a null bitmap or an encoding error. The bitmap is recycled on every path
     * once encoding returns, so callers must not use it afterwards.
     */
    public final ChunkedStream toChunkedStream(Bitmap bitmap) {
        if (bitmap != null) {
            try {
                InputStream is = BitmapUtils.bitmapToWebpStream(bitmap);
                return new ChunkedStream(is);
            } catch (Exception e) {
                SolleToLog.e("iOSThumbnailResponse", "getThumbnailStream exception:" + e.toString());
            } finally {
                bitmap.recycle();
            }
        }
        return null;
    }

    public void serveThumbnail(ChannelHandlerContext ctx, HttpRequest request, String abFileName) {
        writeThumbnail(ctx, this.transferListener, request, loadThumbnail(abFileName));
    }
}
