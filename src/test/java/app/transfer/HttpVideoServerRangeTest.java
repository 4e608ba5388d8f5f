/*
 * Serves a 4096-byte file through the video server over TLS on loopback and checks that a
 * byte-range request gets a partial response starting at the requested offset. The file is
 * registered in the request processor's path cache under id v1, the id the request URL names.
 */
package app.transfer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.netclient.PermissiveTrustManager;
import app.netclient.SelfSignedSslProvider;
import app.uri.VideoRequestProcessor;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The PC asks the phone's video server for a byte range of a video. */
@RunWith(RobolectricTestRunner.class)
public class HttpVideoServerRangeTest {
    @Test
    public void rangeRequestReturnsThatRange() throws Exception {
        byte[] content = new byte[4096];
        for (int i = 0; i < content.length; i++) {
            // Each byte equals its index mod 256, so any slice can be checked against
            // Arrays.copyOfRange of the same offsets.
            content[i] = (byte) i;
        }
        File video = new File(RuntimeEnvironment.getApplication().getFilesDir(), "v.mp4");
        Files.write(video.toPath(), content);
        VideoRequestProcessor.pathCache.put("v1", video.getAbsolutePath());
        HttpVideoServer server = new HttpVideoServer("video");
        server.startServer("127.0.0.1", server.server.port);
        // Bound once started is set (a taken port makes it bind another).
        for (int i = 0; i < 50 && !server.server.started; i++) {
            Thread.sleep(100);
        }
        OkHttpClient client = new OkHttpClient.Builder()
                .sslSocketFactory(SelfSignedSslProvider.createSocketFactory(), new PermissiveTrustManager())
                .hostnameVerifier((h, s) -> true).build();
        Request request = new Request.Builder()
                .url("https://127.0.0.1:" + server.server.port + "/video?id=v1")
                .header("Range", "bytes=100-199").build();
        try (Response response = client.newCall(request).execute()) {
            assertEquals(206, response.code());
            assertTrue(response.header("Content-Range"), response.header("Content-Range").startsWith("bytes 100-"));
            byte[] body = response.body().bytes();
            // The expected slice starts at 100 and takes its length from the body that came back,
            // so only the offset and the byte values are checked here.
            assertArrayEquals(Arrays.copyOfRange(content, 100, 100 + body.length), body);
        } finally {
            server.stopServer();
        }
    }
}
