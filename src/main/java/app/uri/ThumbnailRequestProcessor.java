/*
 * Serves HTTP thumbnail requests over a Netty channel. process reads the Base64 "path" parameter
 * and the optional "id" parameter from a ParsedUri, and decodeFilePath turns the path into a file
 * path or content URI. ThumbnailLoader then supplies the image bytes, and writeImage answers with
 * them and closes the connection. Every failure path sends a 400 through HttpRequestManager
 * instead.
 */
package app.uri;

import android.net.Uri;
import android.util.Base64;

import app.share.SolleToLog;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;
import io.netty.channel.ChannelFutureListener;
import io.netty.channel.ChannelHandlerContext;
import io.netty.handler.codec.http.DefaultFullHttpResponse;
import io.netty.handler.codec.http.DefaultHttpMessage;
import io.netty.handler.codec.http.HttpHeaderNames;
import io.netty.handler.codec.http.HttpResponseStatus;
import io.netty.handler.codec.http.HttpVersion;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

import kotlin.text.StringsKt;

import app.batch.ThumbnailLoader;

import app.webfile.MimeTypeUtils;

import solleto.http2.HttpRequestManager;

public final class ThumbnailRequestProcessor {
    public static final Companion Companion;

    public ThumbnailRequestProcessor() {
    }

    public final String decodeFilePath(String base64FilePath) {
        String decodedPath = "";
        Throwable decodeError = null;

        try {
            byte[] decodedBytes = Base64.decode(base64FilePath, 0);
            Charset charset = StandardCharsets.UTF_8;
            decodedPath = new String(decodedBytes, charset);
            if (!StringsKt.startsWith(decodedPath, "/", false) && !StringsKt.startsWith(decodedPath, "content://", false)) {
                decodedPath = "/" + decodedPath;
            }
        } catch (Throwable e) {
            decodeError = e;
        }

        // The empty string is the failure signal that process checks with isBlank.
        if (decodeError != null) {
            SolleToLog.logError("ThumbnailRequestProcessor", "base64 decode Error!", decodeError);
            decodedPath = "";
        }

        return decodedPath;
    }

    /**
     * Wraps the array without copying and labels the body image/jpeg whatever the source file
     * type. It allows any origin and closes the channel once the write completes.
     */
    public final void writeImage(byte[] thumbnailData, ChannelHandlerContext ctx) {
        ByteBuf responseBuffer = Unpooled.wrappedBuffer(thumbnailData);
        DefaultHttpMessage response = new DefaultFullHttpResponse(HttpVersion.HTTP_1_1, HttpResponseStatus.OK, responseBuffer);
        response.headers().set(HttpHeaderNames.CONTENT_TYPE, "image/jpeg");
        response.headers().set(HttpHeaderNames.CONTENT_LENGTH, responseBuffer.readableBytes());
        response.headers().set(HttpHeaderNames.ACCESS_CONTROL_ALLOW_ORIGIN, "*");
        ctx.writeAndFlush(response).addListener(ChannelFutureListener.CLOSE);
    }

    public final void process(ParsedUri parsedUri, ChannelHandlerContext ctx) {
        String id = (String) parsedUri.getParameters().get("id");
        String filePathEncodedBase64 = (String) parsedUri.getParameters().get("path");
        SolleToLog.logDebug("ThumbnailRequestProcessor", "process parsedUri: " + parsedUri);
        if (filePathEncodedBase64 != null && !StringsKt.isBlank(filePathEncodedBase64)) {
            String filePath = this.decodeFilePath(filePathEncodedBase64);
            // A blank result means the Base64 step failed.
            if (StringsKt.isBlank(filePath)) {
                HttpRequestManager.getInstance().sendErrorResponse(ctx, HttpResponseStatus.BAD_REQUEST, "base64 decode Error! ");
            } else {
                // Content URIs use their own loader and return early; the id parameter is ignored
                // on this path.
                if (StringsKt.startsWith(filePath, "content://", false)) {
                    Uri imageUri = Uri.parse(filePath);
                    byte[] thumbnailData = ThumbnailLoader.getThumbnailFromUri(imageUri);
                    if (thumbnailData == null) {
                        HttpRequestManager.getInstance().sendErrorResponse(ctx, HttpResponseStatus.BAD_REQUEST, "thumbnail Error! ");
                        SolleToLog.logError("ThumbnailRequestProcessor", "process, thumbnail null");
                    } else {
                        this.writeImage(thumbnailData, ctx);
                    }

                    return;
                }

                String fileType = MimeTypeUtils.getFileType(filePath);
                byte[] thumbnailData = null;

                try {
                    // A missing or non-numeric id becomes null rather than failing the request.
                    Integer idData = id != null ? StringsKt.toIntOrNull(id) : null;
                    thumbnailData = ThumbnailLoader.getThumbnail(fileType, idData, filePath);
                } catch (Exception e) {
                    SolleToLog.logError("ThumbnailRequestProcessor", "process, getThumbnail exception!", e);
                }

                SolleToLog.logDebug("ThumbnailRequestProcessor", "process, filePath: " + filePath + ", fileType: " + fileType);
                if (thumbnailData == null) {
                    HttpRequestManager.getInstance().sendErrorResponse(ctx, HttpResponseStatus.BAD_REQUEST, "thumbnail Error! ");
                    SolleToLog.logError("ThumbnailRequestProcessor", "process, thumbnail null");
                } else {
                    this.writeImage(thumbnailData, ctx);
                }

            }
        } else {
            // Reached when the path parameter is absent or only whitespace.
            HttpRequestManager.getInstance().sendErrorResponse(ctx, HttpResponseStatus.BAD_REQUEST, "param Error! ");
        }
    }

    static {
        Companion = new Companion();
    }

    /**
     * Holds no fields or methods; the static block creates its single shared instance.
     */
    public static final class Companion {
        public Companion() {
        }
    }
}
