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

    public final String getVideoRatio(String path) {
        try {
            MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
            mediaMetadataRetriever.setDataSource(path);
            // 24: rotation, 18: width, 19: height; a rotated video reports height first
            String extractMetadata = mediaMetadataRetriever.extractMetadata(24);
            if (extractMetadata != null) {
                String extractMetadata2 = mediaMetadataRetriever.extractMetadata(18);
                String extractMetadata3 = mediaMetadataRetriever.extractMetadata(19);
                String str;
                if (Integer.parseInt(extractMetadata) % 180 == 0) {
                    str = extractMetadata2;
                } else {
                    str = extractMetadata3;
                }
                if (Integer.parseInt(extractMetadata) % 180 == 0) {
                    extractMetadata2 = extractMetadata3;
                }
                SolleToLog.logDebug("VideoPreviewRequest", "get path: " + path + ", radio " + str + ":" + extractMetadata2);
                if (!(str == null || extractMetadata2 == null)) {
                    return str + ":" + extractMetadata2;
                }
            } else {
                SolleToLog.logError("VideoPreviewRequest", "get rotation is null");
            }
        } catch (Exception e) {
            SolleToLog.logError("VideoPreviewRequest", "catch exception: " + e);
        }
        return "";
    }

    public final String getVideoMime(String str) {
        Object obj;
        String str2 = "unknown";
        try {
            Result.Companion companion = Result.Companion;
            MediaExtractor mediaExtractor = new MediaExtractor();
            mediaExtractor.setDataSource(str);
            int trackCount = mediaExtractor.getTrackCount();
            for (int i = 0; i < trackCount; i++) {
                MediaFormat trackFormat = mediaExtractor.getTrackFormat(i);
                String string = trackFormat.getString("mime");
                if (string == null) {
                    string = "unknown";
                }
                if (StringsKt.contains(string, "video", false)) {
                    str2 = string;
                }
            }
            SolleToLog.logDebug("VideoPreviewRequest", "getVideoMime " + str + " mime= " + str2);
            obj = Unit.INSTANCE;
        } catch (Throwable th) {
            Result.Companion companion = Result.Companion;
            obj = ResultKt.createFailure(th);
        }
        Throwable d = (obj instanceof Result.Failure ? ((Result.Failure) obj).exception : null);
        if (d != null) {
            SolleToLog.logDebug("VideoPreviewRequest", "getVideoMime :" + d);
        }
        return str2;
    }

    @Override // handler.RequestHandler
    public void execute(RequestBean requestBean, ResponseCallback responseCallback) {
        try {
            String str;
            String str2;
            SolleToLog.logDebug("VideoPreviewRequest", "execute: " + requestBean);
            JSONObject body = requestBean.getBody();
            if (body == null || (str = body.getString("videoId")) == null) {
                str = "";
            }
            JSONObject body2 = requestBean.getBody();
            if (body2 == null || (str2 = body2.getString("videoPath")) == null) {
                str2 = "";
            }
            if (str.isEmpty() || str2.isEmpty()) {
                SolleToLog.logError("VideoPreviewRequest", "execute param error");
                responseCallback.onResponse(ResponseBean.Companion.create(requestBean, new JSONObject(), 10000, "error param"));
                return;
            }
            VideoRequestProcessor.instance.getPathCache().put(str, str2);
            HttpVideoServer.Companion server = HttpVideoServer.companion;
            if (!server.isRunning()) {
                server.start();
            }
            HttpVideoServer.ServerConfig config = server.getConfig();
            JSONObject jSONObject = new JSONObject();
            jSONObject.put("caCert", config.getCaCert());
            jSONObject.put("clientCert", config.getClientCert());
            jSONObject.put("clientPriKey", config.getCustomerCode());
            jSONObject.put("ip", config.getIp());
            jSONObject.put("port", config.getPort());
            jSONObject.put("ratio", getVideoRatio(str2));
            jSONObject.put("videoMime", getVideoMime(str2));
            responseCallback.onResponse(ResponseBean.Companion.create(requestBean, jSONObject, 0, "SUCCESS"));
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
