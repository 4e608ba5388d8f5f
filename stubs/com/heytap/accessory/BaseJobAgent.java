// Stand-in for the accessory framework's job agent (not served by any registry): an in-process
// framework. Each agent lives on one device (its local accessory); agents on other devices find
// each other, ask for a service connection, authenticate and get a pair of linked sockets (made
// from each side's socket class). The phone's agents are made by requestAgent, as the framework
// does when it binds an agent class; an agent on another device id (a PC a test plays, or another
// phone's copy of the program) is kept beside the phone's agent of the same class.
package com.heytap.accessory;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.heytap.accessory.bean.AuthenticationToken;
import com.heytap.accessory.bean.PeerAccessory;
import com.heytap.accessory.bean.PeerAgent;

import java.lang.reflect.Constructor;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public abstract class BaseJobAgent {
    public static final int ERROR_AGENT_CREATE = 20001;
    public static final int FIND_PEER_SERVICE_NOT_FOUND = 10002;
    public static final int CONNECTION_REJECTED = 10004;
    private static final int SERVICE_CHANNEL_BASE = 104;
    private static final byte[] LOCAL_DEVICE = "local-device".getBytes(StandardCharsets.UTF_8);
    /** The agents by class name and device. */
    private static final Map<String, BaseJobAgent> AGENTS = new ConcurrentHashMap<>();

    private final String name;
    private final Context context;
    private final Class<? extends BaseSocket> socketClass;
    private final List<BaseSocket> sockets = new CopyOnWriteArrayList<>();
    private volatile PeerAccessory localAccessory = new PeerAccessory(LOCAL_DEVICE, 0, 8, "127.0.0.1");

    public interface RequestAgentCallback {
        void onAgentAvailable(BaseJobAgent agent);

        void onError(int errorCode, String errorMessage);
    }

    protected BaseJobAgent(String name, Context context, Class<? extends BaseSocket> socketClass) {
        this.name = name;
        this.context = context;
        this.socketClass = socketClass;
        AGENTS.put(key(getClass().getName(), LOCAL_DEVICE), this);
    }

    private static String key(String className, byte[] deviceId) {
        return className + "@" + java.util.Arrays.toString(deviceId);
    }

    /** Gives the agent of that class, making it on first use, as the framework binds it. */
    public static void requestAgent(Context context, String className, RequestAgentCallback callback) {
        BaseJobAgent agent = AGENTS.get(key(className, LOCAL_DEVICE));
        if (agent == null) {
            try {
                agent = (BaseJobAgent) Class.forName(className).getConstructor(Context.class).newInstance(context);
            } catch (ReflectiveOperationException | ClassCastException e) {
                callback.onError(ERROR_AGENT_CREATE, String.valueOf(e));
                return;
            }
        }
        // The framework answers once it has bound the agent, after this call returns.
        BaseJobAgent bound = agent;
        new Handler(Looper.getMainLooper()).post(() -> callback.onAgentAvailable(bound));
    }

    public String getName() {
        return name;
    }

    public Context getContext() {
        return context;
    }

    public PeerAccessory getLocalAccessory() {
        return localAccessory;
    }

    public void setLocalAccessory(PeerAccessory accessory) {
        AGENTS.remove(key(getClass().getName(), localAccessory.getDeviceId()), this);
        this.localAccessory = accessory;
        AGENTS.put(key(getClass().getName(), accessory.getDeviceId()), this);
    }

    /** Peers are the agents on other devices. */
    protected void findPeerAgents() {
        List<PeerAgent> peers = new ArrayList<>();
        for (BaseJobAgent agent : AGENTS.values()) {
            if (agent != this && !java.util.Arrays.equals(agent.localAccessory.getDeviceId(), localAccessory.getDeviceId())) {
                peers.add(new PeerAgent(agent));
            }
        }
        onFindPeerAgentsResponse(peers.toArray(new PeerAgent[0]), peers.isEmpty() ? FIND_PEER_SERVICE_NOT_FOUND : 0);
    }

    protected void requestServiceConnection(PeerAgent peerAgent) {
        peerAgent.getAgent().onServiceConnectionRequested(new PeerAgent(this));
    }

    protected void authenticatePeerAgent(PeerAgent peerAgent) {
        onAuthenticationResponse(peerAgent, new AuthenticationToken(peerAgent.getAccessory().getDeviceId()), 0);
    }

    protected void acceptServiceConnectionRequest(PeerAgent peerAgent) {
        BaseJobAgent requester = peerAgent.getAgent();
        BaseSocket mine = newSocket();
        BaseSocket theirs = requester.newSocket();
        BaseSocket.link(mine, theirs);
        requester.onServiceConnectionResponse(new PeerAgent(this), theirs, 0);
        theirs.handOver();
        onServiceConnectionResponse(peerAgent, mine, 0);
        mine.handOver();
    }

    protected void rejectServiceConnectionRequest(PeerAgent peerAgent) {
        peerAgent.getAgent().onServiceConnectionResponse(new PeerAgent(this), null, CONNECTION_REJECTED);
    }

    public int getServiceChannelId(int index) {
        return SERVICE_CHANNEL_BASE + index;
    }

    /** Closes every socket this agent holds. */
    protected void cleanup() {
        for (BaseSocket socket : sockets) {
            socket.close();
        }
        sockets.clear();
    }

    /** Closes the sockets and unregisters the agent; requestAgent makes a new one. */
    public void releaseAgent() {
        cleanup();
        AGENTS.remove(key(getClass().getName(), localAccessory.getDeviceId()), this);
    }

    private BaseSocket newSocket() {
        try {
            Constructor<?> constructor = socketClass.getDeclaredConstructors()[0];
            constructor.setAccessible(true);
            BaseSocket socket = (BaseSocket) (constructor.getParameterCount() == 1
                    ? constructor.newInstance(this) : constructor.newInstance());
            sockets.add(socket);
            return socket;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("cannot make socket " + socketClass, e);
        }
    }

    protected void onError(PeerAgent peerAgent, String errorMessage, int errorCode) {
    }

    protected void onFindPeerAgentsResponse(PeerAgent[] peerAgents, int result) {
    }

    protected void onPeerAgentsUpdated(PeerAgent[] peerAgents, int result) {
    }

    /** The framework's default accepts every request. */
    protected void onServiceConnectionRequested(PeerAgent peerAgent) {
        acceptServiceConnectionRequest(peerAgent);
    }

    protected void onServiceConnectionResponse(PeerAgent peerAgent, BaseSocket socket, int result) {
    }

    protected void onAuthenticationResponse(PeerAgent peerAgent, AuthenticationToken authToken, int result) {
    }
}
