/*
 * Runs file transfer both ways between the phone code and a linked computer peer on loopback under
 * Robolectric. link announces the peer to the connection service host, connects PcPeer and waits
 * until the device manager lists the peer; unlink closes both. The send test acts as the computer
 * side with an OkHttp WebSocket and HTTPS downloads. The receive test does so with a Netty server
 * the phone links to, and checks the files in the media store installed before each test. A third
 * test checks that a zip stream of a file deleted before reading still ends.
 */
package app.transfer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Process;
import android.os.storage.StorageManager;

import app.file.ZipFileChunkedInput;
import app.netclient.NettyServer;
import app.netclient.PermissiveTrustManager;
import app.netclient.SelfSignedSslProvider;
import app.timeout.DeviceManager;
import app.transfer3.FileData;
import app.util.JsonUtils;

import com.oplus.pantaconnect.sdk.DeviceType;
import com.oplus.pantaconnect.sdk.connection.ConnectionType;
import com.oplus.pantaconnect.sdk.connection.VLinkType;
import com.oplus.pantaconnect.sdk.connectionservice.connection.AccountState;
import com.oplus.pantaconnect.sdk.connectionservice.connection.DeviceState;
import com.oplus.pantaconnect.sdk.connectionservice.connection.DisplayDevice;
import com.oplus.pantaconnect.sdk.discovery.DiscoveryStrategy;
import com.oplus.pantaconnect.service.ConnectionServiceHost;
import com.oplus.solleto.mac.channel.PcPeer;
import com.oplus.solleto.mac.channel.TestMediaStore;
import com.oplus.solleto.task.Data;

import file.receiver.RequestHandler;
import file.receiver.TransferMessage;

import http.message.MessageFactory;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;
import io.netty.buffer.UnpooledByteBufAllocator;
import io.netty.channel.ChannelFutureListener;
import io.netty.channel.ChannelHandlerContext;
import io.netty.handler.codec.http.DefaultFullHttpResponse;
import io.netty.handler.codec.http.HttpRequest;
import io.netty.handler.codec.http.HttpResponseStatus;
import io.netty.handler.codec.http.HttpVersion;
import io.netty.handler.codec.http.websocketx.TextWebSocketFrame;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.StorageVolumeBuilder;

/** Files go between the phone and a linked Mac: the phone sends two, and receives two. */
@RunWith(RobolectricTestRunner.class)
public class MacTransferTest {
    /**
     * One client for every request and socket in these tests; it accepts the phone's self-signed
     * certificate and any host name.
     */
    private final OkHttpClient client = new OkHttpClient.Builder()
            .sslSocketFactory(SelfSignedSslProvider.createSocketFactory(), new PermissiveTrustManager())
            .hostnameVerifier((h, s) -> true).build();
    /**
     * The peer link, opened before each test and closed after. The send test reads the phone's
     * server port from it, and the receive test sends the server-start request through it.
     */
    private PcPeer pc;

    @Before
    public void link() throws Exception {
        // Installed before the phone code runs, so media URIs and received files resolve in the
        // same store the tests query.
        TestMediaStore.install();
        // The connection service knows the Mac, reachable on this machine.
        ConnectionServiceHost.announceDisplayDevice(new DisplayDevice("Mac", "010203040506", DeviceType.MACBOOK, "",
                DeviceState.CONNECTED, AccountState.NO_ACCOUNT, true, 0, List.of(ConnectionType.WLAN), 0, "",
                DiscoveryStrategy.BLE, "127.0.0.1", VLinkType.UNKNOWN, ""));
        pc = PcPeer.connect();
        // Waits up to about ten seconds, 100 polls of 100 ms, for the device manager to list the
        // peer under the key mac_device_mac.
        for (int i = 0; i < 100 && DeviceManager.getInstance().getDevice("mac_device_mac") == null; i++) {
            Thread.sleep(100);
        }
        assertNotNull("the phone lists the Mac", DeviceManager.getInstance().getDevice("mac_device_mac"));
    }

    @After
    public void unlink() {
        pc.close();
        ConnectionServiceHost.reset();
    }

    /**
     * Each byte is i * seed truncated to a byte, so different seeds give different patterns and a
     * misplaced chunk fails the comparison. With seed 3, byte 100 is 300 mod 256, which is 44.
     */
    private static byte[] bytes(int size, int seed) {
        byte[] b = new byte[size];
        for (int i = 0; i < size; i++) {
            b[i] = (byte) (i * seed);
        }
        return b;
    }

    /**
     * Skips frames that lack part and returns the first that has it. Each poll waits up to 20
     * seconds, so the call fails only after 20 seconds with no frame arriving.
     */
    private static String await(BlockingQueue<String> frames, String part) throws Exception {
        for (String f; (f = frames.poll(20, TimeUnit.SECONDS)) != null; ) {
            if (f.contains(part)) {
                return f;
            }
        }
        throw new AssertionError("no frame with " + part);
    }

    /**
     * The nd_zip header set to false asks for the file as it is. Without it the second file comes
     * back zipped and is passed through unzip.
     */
    private byte[] get(String url, boolean noZip) throws Exception {
        Request.Builder request = new Request.Builder().url(url);
        if (noZip) {
            request.header("nd_zip", "false");
        }
        try (Response response = client.newCall(request.build()).execute()) {
            return response.body().bytes();
        }
    }

    /**
     * Returns the bytes of the first entry only; a zip with no entry fails the assertion.
     */
    private static byte[] unzip(byte[] zip) throws Exception {
        try (ZipInputStream in = new ZipInputStream(new ByteArrayInputStream(zip))) {
            assertNotNull(in.getNextEntry());
            return in.readAllBytes();
        }
    }

    @Test
    public void sendMovesTwoFilesToThePc() throws Exception {
        File dir = RuntimeEnvironment.getApplication().getFilesDir();
        // 3000 and 70000 bytes with seeds 3 and 7; the second is the one fetched zipped.
        byte[][] content = {bytes(3000, 3), bytes(70000, 7)};
        List<Data> list = new ArrayList<>();
        for (int i = 0; i < 2; i++) {
            File file = new File(dir, "send" + i + ".bin");
            Files.write(file.toPath(), content[i]);
            Data data = new Data();
            data.setPath(file.getAbsolutePath());
            data.setSize(content[i].length);
            data.setType("application/octet-stream");
            list.add(data);
        }
        // The list is set first, and prepareAndSend then sends it to the device that link waited
        // for.
        MacTransferManager.INSTANCE.updateDataList(list);
        MacTransferManager.INSTANCE.prepareAndSend(DeviceManager.getInstance().getDevice("mac_device_mac"));

        // The phone tells the Mac where its transfer server listens; the Mac links to it.
        String base = "127.0.0.1:" + pc.await("websocket.request").getJSONObject("body").getInt("port");
        BlockingQueue<String> frames = new LinkedBlockingQueue<>();
        WebSocket ws = client.newWebSocket(new Request.Builder().url("wss://" + base + "/websocket").build(),
                new WebSocketListener() {
                    @Override public void onMessage(WebSocket webSocket, String text) {
                        frames.add(text);
                    }
                });
        // The phone opens with version negotiation on message id 0. The ack with the same id and
        // protocol version 3 lets it go on to its send request.
        await(frames, "action:0:versionNegotiation");
        ws.send("ack:0:versionNegotiation?{\"protocolVersion\":3}");
        String request = await(frames, "sendRequest?");
        // The request's JSON follows the first '?'. It names the task and a message id, and the
        // full task body is fetched from bigmessage with both.
        JSONObject info = new JSONObject(request.substring(request.indexOf('?') + 1));
        String taskId = info.getString("taskId");
        JSONObject task = new JSONObject(new String(get("https://" + base + "/bigmessage?taskId=" + taskId
                + "&messageId=" + info.getString("messageId"), false)));
        JSONArray files = task.getJSONArray("file");
        byte[][] received = new byte[2][];
        for (int i = 0; i < 2; i++) {
            JSONObject file = files.getJSONObject(i);
            String url = "https://" + base + "/download?taskId=" + taskId + "&fileId=" + file.getString("fileId");
            // The index comes from the file name, not the list position, so the check does not
            // depend on the order in which the phone lists the files.
            int index = file.getString("name").startsWith("send0") ? 0 : 1;
            // The first file comes as it is, the second zipped.
            received[index] = index == 0 ? get(url, true) : unzip(get(url, false));
        }
        assertArrayEquals(content[0], received[0]);
        assertArrayEquals(content[1], received[1]);
        // Status type 1 reports the task received; the test waits for the phone's ack on id 5
        // before closing the socket.
        ws.send("action:5:status?" + new JSONObject().put("taskId", taskId).put("type", 1));
        await(frames, "ack:5:status");
        // 1000 is the WebSocket normal-closure code.
        ws.close(1000, null);
    }

    @Test
    public void zipOfAFileGoneBeforeTheDownloadEnds() throws Exception {
        // A media file was shared, then deleted before the Mac asked for it zipped.
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "gone.bin");
        Files.write(file.toPath(), bytes(3000, 3));
        Data data = new Data();
        data.setPath(file.getAbsolutePath());
        // The file is entered in the media store before it is deleted just below, so the data
        // carries both a path and a media URI.
        data.setUri(Uri.parse("content://media/external/file/" + TestMediaStore.add(file, "application/octet-stream")));
        data.setSize(3000);
        file.delete();
        ZipFileChunkedInput input = new ZipFileChunkedInput(null, new FileData(data, "f1"));
        // At most five reads, releasing each chunk returned; the test passes only if the input
        // reports its end within them.
        for (int i = 0; i < 5 && !input.isEndOfInput(); i++) {
            ByteBuf chunk = input.readChunk(UnpooledByteBufAllocator.DEFAULT);
            if (chunk != null) {
                chunk.release();
            }
        }
        assertTrue("the zip ends", input.isEndOfInput());
        input.close();
    }

    /** The Mac's transfer server: it offers two files, one sent as it is and one zipped. */
    private static class MacServer implements RequestHandler {
        /**
         * Names and content share an index. File 0 is served as it is with nd_zip false, and file
         * 1 is zipped as one entry named after the file.
         */
        final List<String> names = List.of("mac0.bin", "mac1.bin");
        final byte[][] content = {bytes(4000, 5), bytes(90000, 11)};
        /**
         * Completed with the phone's status frame of type 1, or exceptionally when a handler
         * throws, so the test's wait ends either way.
         */
        final CompletableFuture<String> done = new CompletableFuture<>();
        /**
         * Completed from onFinish, which the test treats as the server listening, before the phone
         * is told the port.
         */
        final CompletableFuture<Void> bound = new CompletableFuture<>();
        NettyServer server;

        /**
         * Every frame this server sends goes through the Netty server's removeTask.
         */
        private void send(TransferMessage message) {
            server.removeTask(message);
        }

        @Override public void onClose() {
            // The phone has linked: the Mac opens the version negotiation.
            send(MessageFactory.createActionMessage(0, "versionNegotiation", JsonUtils.createVersionJson(2)));
        }

        @Override public void receiveMessage(TransferMessage msg) {
            String text = ((TextWebSocketFrame) msg.getPayload()).text();
            try {
                // Once the phone acknowledges the negotiation, task t1 is offered with two files
                // whose fileIds f0 and f1 the download handler keys on. totalSize is 4000 + 90000
                // = 94000.
                if (text.startsWith("ack:0:versionNegotiation")) {
                    JSONArray list = new JSONArray();
                    for (int i = 0; i < 2; i++) {
                        list.put(new JSONObject().put("name", names.get(i)).put("size", content[i].length)
                                .put("mimeType", "application/octet-stream").put("fileId", "f" + i));
                    }
                    JSONObject task = new JSONObject().put("taskId", "t1").put("fileCount", 2)
                            .put("totalSize", content[0].length + content[1].length).put("file", list);
                    send(MessageFactory.createActionMessage(1, "sendRequest", task));
                } else if (text.contains(":status?")
                        && new JSONObject(text.substring(text.indexOf('?') + 1)).optInt("type") == 1) {
                    // The phone reports the whole task received.
                    done.complete(text);
                }
            } catch (Exception e) {
                done.completeExceptionally(e);
            }
        }

        @Override public void handleHttpRequest(ChannelHandlerContext ctx, HttpRequest req) {
            try {
                // Any request not ending in fileId=f0 gets file 1.
                int i = req.uri().endsWith("fileId=f0") ? 0 : 1;
                byte[] body = content[i];
                if (i == 1) {
                    ByteArrayOutputStream zip = new ByteArrayOutputStream();
                    try (ZipOutputStream out = new ZipOutputStream(zip)) {
                        out.putNextEntry(new ZipEntry(names.get(i)));
                        out.write(body);
                    }
                    body = zip.toByteArray();
                }
                DefaultFullHttpResponse response = new DefaultFullHttpResponse(HttpVersion.HTTP_1_1,
                        HttpResponseStatus.OK, Unpooled.wrappedBuffer(body));
                // Content-Length is the length actually sent, which for file 1 is the zip size,
                // not 90000.
                response.headers().set("Content-Length", body.length);
                if (i == 0) {
                    response.headers().set("nd_zip", "false");
                }
                // The connection closes once the response is flushed, so each download gets its
                // own connection.
                ctx.writeAndFlush(response).addListener(ChannelFutureListener.CLOSE);
            } catch (Exception e) {
                done.completeExceptionally(e);
            }
        }

        @Override public void onOpen() {
        }

        @Override public void onPause() {
        }

        @Override public void onResume() {
        }

        @Override public void onFinish() {
            // The server listens.
            bound.complete(null);
        }

        @Override public void sendMessage(TransferMessage msg) {
        }
    }

    @Test
    public void receiveBringsTwoFilesFromThePc() throws Exception {
        // The phone's storage, with room for the files.
        File root = new File(RuntimeEnvironment.getApplication().getFilesDir(), "storage");
        root.mkdirs();
        // A primary, emulated, mounted volume rooted under the files directory gives the phone a
        // place to write received files.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(StorageManager.class)).addStorageVolume(
                new StorageVolumeBuilder("primary", root, "Phone", Process.myUserHandle(), Environment.MEDIA_MOUNTED)
                        .setIsPrimary(true).setIsEmulated(true).build());
        // 100000 total, free and available blocks for the root, so free-space checks see room for
        // the 94000 bytes offered.
        ShadowStatFs.registerStats(root, 100000, 100000, 100000);
        MacServer mac = new MacServer();
        mac.server = new NettyServer("mac", app.share.DeviceUtil.randomPort(), false, mac);
        mac.server.start();
        // Waits for onFinish before the phone is told the port, so the phone does not link before
        // the server listens.
        mac.bound.get(5, TimeUnit.SECONDS);
        // Once its server listens, the Mac asks the phone to link to its transfer server.
        pc.send("websocket.request", new JSONObject().put("method", "serverstart").put("port", mac.server.port));
        // Waits up to 30 seconds for the type-1 status; an exception in a handler makes this get
        // throw instead.
        String status = mac.done.get(30, TimeUnit.SECONDS);
        assertTrue(status, status.contains("t1"));
        for (int i = 0; i < 2; i++) {
            // Each received file is found by display name in the media store, and the file at its
            // _data path is compared byte for byte.
            try (Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(
                    Uri.parse("content://media/external/file"), new String[] {"_data"},
                    "_display_name=?", new String[] {mac.names.get(i)}, null)) {
                assertTrue(mac.names.get(i), c.moveToFirst());
                assertArrayEquals(mac.content[i], Files.readAllBytes(new File(c.getString(0)).toPath()));
            }
        }
        mac.server.stop();
    }
}
