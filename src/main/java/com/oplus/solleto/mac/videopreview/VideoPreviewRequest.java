/*
 * Answers a video preview request. execute reads videoId and videoPath from the request body,
 * stores the path under the id in VideoRequestProcessor's path cache and makes sure the shared
 * HttpVideoServer is running. It then replies with the server config's certificate and key fields,
 * ip and port, plus the file's ratio and video MIME type. getVideoRatio and getVideoMime each open
 * the file with their own Android media reader and release it before returning. Both helpers
 * handle their own errors and return a fallback string instead.
 */
package com.oplus.solleto.mac.videopreview;

import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;

import app.share.SolleToLog;

import kotlin.jvm.internal.DefaultConstructorMarker;

import app.transfer.HttpVideoServer;

import app.filemgr.ResponseCallback;
import app.filemgr.RequestHandler;

import albumrequest.RequestBean;
import albumrequest.ResponseBean;

import kotlin.text.StringsKt;

import org.json.JSONObject;

import kotlin.Result;
import kotlin.ResultKt;
import kotlin.Unit;

import app.uri.VideoRequestProcessor;

public final class VideoPreviewRequest implements RequestHandler {
    public static final Companion Companion = new Companion(null);

    public static final class Companion {
        public Companion() {
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }

    /**
     * Returns "a:b", or "" when rotation, width or height is missing or rotation is not an
     * integer. ratioEnd starts as the width and is only swapped to the height for rotations
     * divisible by 180. Example: width 1920, height 1080, rotation 0 gives "1920:1080"; rotation
     * 90 gives 90 % 180 = 90, so the result is "1080:1920".
     */
    public final String getVideoRatio(String path) {
        MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
        try {
            mediaMetadataRetriever.setDataSource(path);
            // a rotated video reports height first
            String rotation = mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);
            if (rotation != null) {
                String ratioEnd = mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
                String height = mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
                String ratioStart;
                if (Integer.parseInt(rotation) % 180 == 0) {
                    ratioStart = ratioEnd;
                } else {
                    ratioStart = height;
                }
                if (Integer.parseInt(rotation) % 180 == 0) {
                    ratioEnd = height;
                }
                SolleToLog.logDebug("VideoPreviewRequest", "get path: " + path + ", radio " + ratioStart + ":" + ratioEnd);
                if (!(ratioStart == null || ratioEnd == null)) {
                    return ratioStart + ":" + ratioEnd;
                }
            } else {
                SolleToLog.logError("VideoPreviewRequest", "get rotation is null");
            }
        } catch (Exception e) {
            SolleToLog.logError("VideoPreviewRequest", "catch exception: " + e);
        } finally {
            // release() sits in finally so the retriever is freed on every path, including the
            // early return with the ratio. A failure in release is logged, not rethrown.
            try {
                mediaMetadataRetriever.release();
            } catch (Exception e) {
                SolleToLog.logError("VideoPreviewRequest", "release exception: " + e);
            }
        }
        return "";
    }

    /**
     * Scans every track and keeps the MIME of the last one whose type contains "video", matched
     * case-sensitively. A file with no such track yields "unknown". If opening or reading a track
     * throws, whatever was found so far is still returned and the error is logged only at debug
     * level.
     */
    public final String getVideoMime(String path) {
        Object result;
        String mime = "unknown";
        MediaExtractor mediaExtractor = new MediaExtractor();
        try {
            mediaExtractor.setDataSource(path);
            int trackCount = mediaExtractor.getTrackCount();
            for (int i = 0; i < trackCount; i++) {
                MediaFormat trackFormat = mediaExtractor.getTrackFormat(i);
                String trackMime = trackFormat.getString("mime");
                if (trackMime == null) {
                    trackMime = "unknown";
                }
                if (StringsKt.contains(trackMime, "video", false)) {
                    mime = trackMime;
                }
            }
            SolleToLog.logDebug("VideoPreviewRequest", "getVideoMime " + path + " mime= " + mime);
            result = Unit.INSTANCE;
        } catch (Throwable th) {
            result = ResultKt.createFailure(th);
        } finally {
            // The extractor is released whether or not the scan failed, before the failure is
            // inspected.
            mediaExtractor.release();
        }
        Throwable e = (result instanceof Result.Failure ? ((Result.Failure) result).exception : null);
        if (e != null) {
            SolleToLog.logDebug("VideoPreviewRequest", "getVideoMime :" + e);
        }
        return mime;
    }

    @Override // handler.RequestHandler
    public void execute(RequestBean requestBean, ResponseCallback responseCallback) {
        try {
            String videoId;
            String videoPath;
            SolleToLog.logDebug("VideoPreviewRequest", "execute: " + requestBean);
            JSONObject body = requestBean.getBody();
            // JSONObject.optString returns "" for an absent key, so a missing body and a missing
            // key both end up as an empty string.
            if (body == null || (videoId = body.optString("videoId")) == null) {
                videoId = "";
            }
            JSONObject pathBody = requestBean.getBody();
            if (pathBody == null || (videoPath = pathBody.optString("videoPath")) == null) {
                videoPath = "";
            }
            // Both values are required. Otherwise the callback gets an empty body with code 10000,
            // and nothing is cached or started.
            if (videoId.isEmpty() || videoPath.isEmpty()) {
                SolleToLog.logError("VideoPreviewRequest", "execute param error");
                responseCallback.onResponse(ResponseBean.Companion.create(requestBean, new JSONObject(), 10000, "error param"));
                return;
            }
            // The entry is stored before the server is started or queried, so it exists by the
            // time the response pointing at the server goes out.
            VideoRequestProcessor.instance.getPathCache().put(videoId, videoPath);
            HttpVideoServer.Companion server = HttpVideoServer.companion;
            // The server is reached through its companion and started only when not already
            // running, so later requests reuse the running instance and its config.
            if (!server.isRunning()) {
                server.start();
            }
            HttpVideoServer.ServerConfig config = server.getConfig();
            JSONObject json = new JSONObject();
            json.put("caCert", config.getCaCert());
            json.put("clientCert", config.getClientCert());
            json.put("clientPriKey", config.getCustomerCode());
            json.put("ip", config.getIp());
            json.put("port", config.getPort());
            // Ratio and MIME are computed on the calling thread, each opening the file again. An
            // unreadable file produces "" and "unknown" rather than failing the request.
            json.put("ratio", getVideoRatio(videoPath));
            json.put("videoMime", getVideoMime(videoPath));
            responseCallback.onResponse(ResponseBean.Companion.create(requestBean, json, 0, "SUCCESS"));
        } catch (Throwable th) {
            throw sneakyThrow(th);
        }
    }

    @Override // handler.RequestHandler
    public void stop() {
    }

    // Rethrows checked exceptions such as JSONException without declaring them.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
