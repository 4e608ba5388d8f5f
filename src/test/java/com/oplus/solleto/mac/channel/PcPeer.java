package com.oplus.solleto.mac.channel;

import com.heytap.accessory.BaseJobAgent;
import com.heytap.accessory.BaseSocket;
import com.heytap.accessory.bean.PeerAccessory;
import com.heytap.accessory.bean.PeerAgent;
import com.oplus.solleto.SolleToApplication;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.zip.GZIPInputStream;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

/**
 * The PC end of the accessory channel, for tests: an agent on another device that links to the
 * phone's Mac provider agent, sends the PC's requests and reads what the phone sends (gzip text).
 */
public class PcPeer {
    /** The PC's device id, as the connection service knows it: 010203040506. */
    public static final byte[] DEVICE_ID = {1, 2, 3, 4, 5, 6};
    static final BlockingQueue<String> RECEIVED = new LinkedBlockingQueue<>();

    public static class PcSocket extends BaseSocket {
        public PcSocket() {
            super("pc");
        }

        @Override public void onError(int channelId, String errorMessage, int errorCode) {
        }

        @Override public void onReceive(long connectionId, int channelId, byte[] data) {
            try (GZIPInputStream in = new GZIPInputStream(new ByteArrayInputStream(data))) {
                RECEIVED.add(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            } catch (IOException e) {
                RECEIVED.add("not gzip: " + e);
            }
        }

        @Override public void onServiceConnectionLost(long connectionId, int reason) {
        }
    }

    public static class PcAgent extends BaseJobAgent {
        volatile BaseSocket socket;

        public PcAgent() {
            super("PcAgent", RuntimeEnvironment.getApplication(), PcSocket.class);
            setLocalAccessory(new PeerAccessory(DEVICE_ID, 3, 8, "127.0.0.1"));
        }

        void find() {
            findPeerAgents();
        }

        @Override public void onFindPeerAgentsResponse(PeerAgent[] peers, int result) {
            for (PeerAgent peer : peers) {
                if (peer.getAgent() instanceof MacProviderAgent) {
                    requestServiceConnection(peer);
                }
            }
        }

        @Override public void onServiceConnectionResponse(PeerAgent peer, BaseSocket s, int result) {
            socket = s;
        }
    }

    private final PcAgent agent;

    private PcPeer(PcAgent agent) {
        this.agent = agent;
    }

    /** The framework brings up the phone's provider agent; the PC finds it and links to it. */
    public static PcPeer connect() throws Exception {
        // The app finishes its start-up work (connection service SDK, agent listeners) first.
        ((SolleToApplication) RuntimeEnvironment.getApplication()).executor.submit(() -> { }).get(20, TimeUnit.SECONDS);
        RECEIVED.clear();
        BaseJobAgent.requestAgent(RuntimeEnvironment.getApplication(), MacProviderAgent.class.getName(),
                new BaseJobAgent.RequestAgentCallback() {
                    @Override public void onAgentAvailable(BaseJobAgent agent) {
                    }

                    @Override public void onError(int errorCode, String errorMessage) {
                    }
                });
        PcAgent agent = new PcAgent();
        agent.find();
        return new PcPeer(agent);
    }

    public void send(String api, JSONObject body) throws Exception {
        JSONObject request = new JSONObject().put("api", api).put("sessionId", api + "-1").put("body", body);
        agent.socket.secureSend(agent.getServiceChannelId(0), request.toString().getBytes(StandardCharsets.UTF_8));
    }

    /** The next message from the phone whose api is the given one. */
    public JSONObject await(String api) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            String text = RECEIVED.poll(100, TimeUnit.MILLISECONDS);
            if (text != null && api.equals(new JSONObject(text).optString("api"))) {
                return new JSONObject(text);
            }
        }
        throw new AssertionError("no " + api + " message from the phone");
    }

    /** The PC leaves: its end of the link closes and the agent is gone. */
    public void close() {
        agent.releaseAgent();
    }
}
