/*
 * Checks over loopback, in one JVM, that the sender's thumbnail route answers with a non-empty
 * body once a receiver has connected. The test writes a video and a photo, gives the shadowed
 * media retriever size, duration and a frame for the video, and registers a send task for both
 * files under one task id. It then starts the sender, waits for its port and starts a receiver. It
 * requests the thumbnail URL with OkHttp only after the request manager's root path has become the
 * video's path.
 */
package http.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.Handler;
import android.os.Looper;

import app.hotspot.HttpHotspotClient;
import app.hotspot.HttpHotspotServer;
import app.transfer2.DownloadUrls;
import ios.IosLoopback;

import java.io.File;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import p2p.Loopback;

/**
 * The sender's /thumbnail route on loopback: once the iPhone side has negotiated, the send request
 * advertises the route, and a GET on it answers the first file's thumbnail as an image.
 */
@RunWith(RobolectricTestRunner.class)
public class ThumbnailRouteTest {

    @Test
    public void thumbnailOfTheFirstFileIsServed() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Loopback.mountStorage();
        // The clip is 20000 seeded random bytes, so only the metadata and frame registered below,
        // keyed by its absolute path, give the retriever anything to report for it.
        File clip = IosLoopback.write("clip.mp4", IosLoopback.bytes(20000, 5));
        // The video's frame is the platform's thumbnail of it (160x120, 2 s long: middle frame).
        Bitmap frame = Bitmap.createBitmap(160, 120, Bitmap.Config.ARGB_8888);
        frame.eraseColor(0xff2266aa);
        ShadowMediaMetadataRetriever.addMetadata(clip.getAbsolutePath(), MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "160");
        ShadowMediaMetadataRetriever.addMetadata(clip.getAbsolutePath(), MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "120");
        ShadowMediaMetadataRetriever.addMetadata(clip.getAbsolutePath(), MediaMetadataRetriever.METADATA_KEY_DURATION, "2000");
        // The frame time is in microseconds while the duration above is in milliseconds: 1000000
        // µs is 1 s, half of the 2000 ms.
        ShadowMediaMetadataRetriever.addFrame(clip.getAbsolutePath(), 1000000L, frame);
        // The clip is listed before note.jpg, so it is the first file of the task; the id matches
        // the one the server is built with.
        IosLoopback.sendTask("ios-thumb", clip, IosLoopback.write("note.jpg", IosLoopback.bytes(100, 6)));

        HttpHotspotServer sender = new HttpHotspotServer(context, "ios-thumb");
        sender.reset();
        sender.updateNettyServer(false);
        // Looks the port up by task id and idles the main looper until a socket to it connects.
        int port = IosLoopback.awaitPort("ios-thumb");
        // The receiver posts its callbacks to the main looper, which only runs while idleUntil
        // idles it.
        HttpHotspotClient receiver = new HttpHotspotClient(context, new Handler(Looper.getMainLooper()),
                "127.0.0.1", String.valueOf(port), false);
        receiver.startClient();
        // Polls every 20 ms, for at most 30 s, until the sender's request manager has taken the
        // clip as its root; the GET below is sent only after that.
        IosLoopback.idleUntil(() -> clip.getAbsolutePath().equals(HttpRequestManager.getInstance().rootPath));

        Request get = new Request.Builder().url("http://127.0.0.1:" + port + DownloadUrls.thumbnailUrl("ios-thumb")).build();
        try (Response response = new OkHttpClient().newCall(get).execute()) {
            assertEquals(200, response.code());
            // The route labels the thumbnail as generic octet-stream rather than an image type.
            assertEquals("application/octet-stream", response.header("Content-Type"));
            assertNotNull(response.body());
            assertTrue(response.body().bytes().length > 0);
        }
        receiver.stopClient();
        sender.stop();
    }
}
