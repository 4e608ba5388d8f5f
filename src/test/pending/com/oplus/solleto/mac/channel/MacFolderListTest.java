package com.oplus.solleto.mac.channel;

import static org.junit.Assert.assertTrue;

import com.heytap.accessory.BaseJobAgent;
import com.heytap.accessory.BaseSocket;
import com.heytap.accessory.bean.PeerAccessory;
import com.heytap.accessory.bean.PeerAgent;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.zip.GZIPInputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A PC agent asks the phone's Mac provider agent for a folder listing over the accessory channel. */
@RunWith(RobolectricTestRunner.class)
public class MacFolderListTest {
    static final CompletableFuture<byte[]> REPLY = new CompletableFuture<>();

    public static class PcSocket extends BaseSocket {
        public PcSocket() {
            super("pc");
        }

        @Override public void onError(int channelId, String errorMessage, int errorCode) {
        }

        @Override public void onReceive(long connectionId, int channelId, byte[] data) {
            REPLY.complete(data);
        }

        @Override public void onServiceConnectionLost(long connectionId, int reason) {
        }
    }

    public static class PcAgent extends BaseJobAgent {
        BaseSocket socket;

        public PcAgent() {
            super("PcAgent", RuntimeEnvironment.getApplication(), PcSocket.class);
            setLocalAccessory(new PeerAccessory(new byte[] {1, 2}, 3, 8, "127.0.0.1"));
        }

        @Override public void onFindPeerAgentsResponse(PeerAgent[] peers, int result) {
            requestServiceConnection(peers[0]);
        }

        @Override public void onServiceConnectionResponse(PeerAgent peer, BaseSocket s, int result) {
            socket = s;
        }
    }

    @Test
    public void folderListingAnswersFromStorage() throws Exception {
        File dir = new File(RuntimeEnvironment.getApplication().getFilesDir(), "pcdir");
        dir.mkdirs();
        Files.write(new File(dir, "a.txt").toPath(), "aa".getBytes());
        Files.write(new File(dir, "b.jpg").toPath(), "bb".getBytes());
        BaseJobAgent.requestAgent(RuntimeEnvironment.getApplication(), MacProviderAgent.class.getName(),
                new BaseJobAgent.RequestAgentCallback() {
                    @Override public void onAgentAvailable(BaseJobAgent agent) {
                    }

                    @Override public void onError(int errorCode, String errorMessage) {
                    }
                });
        PcAgent pc = new PcAgent();
        pc.findPeerAgents();
        String request = "{\"api\":\"file.list\",\"sessionId\":\"s1\",\"body\":{\"filePath\":[\"" + dir + "\"]}}";
        pc.socket.secureSend(pc.getServiceChannelId(0), request.getBytes(StandardCharsets.UTF_8));
        byte[] reply = REPLY.get(10, TimeUnit.SECONDS);
        // The phone compresses what it sends (app.batch.compress), taken here as gzip.
        String text = new String(new GZIPInputStream(new ByteArrayInputStream(reply)).readAllBytes(), StandardCharsets.UTF_8);
        assertTrue(text, text.contains("a.txt") && text.contains("b.jpg") && text.contains("s1"));
    }
}
