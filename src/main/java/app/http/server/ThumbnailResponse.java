/*
 * Answers a thumbnail request. handleRequest loads a bitmap for the path, createThumbnailStream
 * encodes it to WebP and wraps it as a ChunkedStream, and writeThumbnail sends it as a chunked
 * octet-stream 200. If no stream results, a zero-length 404 is sent instead. Both outcomes carry
 * progressListener, whose completion callback calls HttpRequestManager.closeFile.
 */
package app.http.server;

import android.graphics.Bitmap;
import android.text.TextUtils;

import app.share.BitmapUtils;
import app.share.FileUtils;
import app.share.SolleToLog;
import solleto.http2.HttpRequestManager;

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
  public final void writeThumbnail(
      ChannelHandlerContext channelHandlerContext,
      ChannelProgressiveFutureListener listener,
      HttpRequest request, Bitmap bitmap) {
    // The OK header is built first but is written only once a stream exists.
    HttpMessage response =
        new DefaultHttpResponse(request.getProtocolVersion(), HttpResponseStatus.OK);
    response.headers().set("Content-Type", "application/octet-stream");
    response.headers().set("Transfer-Encoding", "chunked");

    ChannelProgressivePromise channelProgressivePromise =
        channelHandlerContext.newProgressivePromise();
    channelProgressivePromise.addListener(listener);
    ChunkedStream in = createThumbnailStream(bitmap);
    if (in == null) {
      DefaultFullHttpResponse notFound =
          new DefaultFullHttpResponse(request.getProtocolVersion(), HttpResponseStatus.NOT_FOUND);
      notFound.headers().set("Content-Length", "0");
      // The 404 reuses the promise, so the listener's completion runs. No close listener is added,
      // so the connection stays open.
      channelHandlerContext.writeAndFlush(notFound, channelProgressivePromise);
      return;
    }

    // The header is written without a flush; the chunked body is then flushed with the promise
    // tracking its progress.
    channelHandlerContext.write(response);
    channelHandlerContext.writeAndFlush(new HttpChunkedInput(in), channelProgressivePromise);
  }

  public ChannelProgressiveFutureListener progressListener =
      new ChannelProgressiveFutureListener() {
        @Override
        public void operationProgressed(ChannelProgressiveFuture future, long progress, long total) {
          SolleToLog.logDebug(
              "ThumbnailResponse",
              "http server transfer thumbnail progress: progress= " + progress + "\ttotal= " + total + " %");
        }

        @Override
        public void operationComplete(ChannelProgressiveFuture future) {
          HttpRequestManager.getInstance().closeFile();
          SolleToLog.logDebug("ThumbnailResponse", "http server transfer thumbnail ok");
        }
      };

  public void handleRequest(
      ChannelHandlerContext channelHandlerContext,
      HttpRequest request,
      final String thumbnailPath) {
      Bitmap bitmap = loadThumbnail(thumbnailPath);

      writeThumbnail(
        channelHandlerContext,
        progressListener,
        request, bitmap);
  }

  /**
   * The bitmap is recycled in finally whether encoding worked or not, so callers must not use it
   * afterwards. An encoding exception is logged and yields null, which leads to the 404.
   */
  public final ChunkedStream createThumbnailStream(Bitmap bitmap) {
    ChunkedStream in = null;
    try {
      if (bitmap != null) {
        InputStream input = BitmapUtils.bitmapToWebpStream(bitmap);
        in = new ChunkedStream(input);
      }
    } catch (Exception e) {
      SolleToLog.logError("ThumbnailResponse", "getThumbnailStream exception:" + e);
    } finally {
      if (bitmap != null) {
        bitmap.recycle();
      }
    }

    return in;
  }

  public final Bitmap loadThumbnail(String path) {
    SolleToLog.logWarn("ThumbnailResponse", "getThumbnailStream" +
        FileUtils.maskPath(path));
    // A null or empty path skips loading and returns null, so the response is a 404.
    if (!TextUtils.isEmpty(path)) {
      return BitmapUtils.loadFileThumbnail(path, false);
    }
    return null;
  }

}
