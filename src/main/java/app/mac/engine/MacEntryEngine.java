package app.mac.engine;

import android.content.ServiceConnection;

import app.filemgr.FileDispatcher;
import app.filemgr.ResponseCallback;
import app.filemgr.WakeLockAdder;
import app.share.SolleToLog;
import app.wakelock.PartialWakeLockManager;

import albumrequest.RequestBean;
import albumrequest.ResponseBean;

import com.google.gson.Gson;
import com.oplus.solleto.SolleToApplication;
import com.oplus.solleto.mac.channel.IAgent;
import com.oplus.solleto.mac.channel.IAgentListener;
import com.oplus.solleto.mac.channel.MacAgentManger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

/**
 * Singleton bridge between the Mac agent channel and FileDispatcher. Each incoming JSON request is
 * dispatched, and its response goes back over the same agent.
 */
public final class MacEntryEngine {
    public static final Companion companion = new Companion(null);
    public static MacEntryEngine instance;
    public final IAgent agent = MacAgentManger.Companion.getInstance();
    public final ConcurrentHashMap serviceConnections = new ConcurrentHashMap();
    public final Object lock = new Object();
    public boolean initialized;
    /**
     * Incoming messages and the connect event both go through handleRequest, so they share
     * wake-lock handling and reply routing.
     */
    public final IAgentListener agentListener = new IAgentListener() {
        @Override
        public void onConnected(String deviceId) {
            SolleToLog.logDebug("MacEntryEngine", "IAgentListener onConnected");
            // A connect is turned into an "init.connected" request with an empty session id. The
            // handler then answers it like any request from the Mac.
            RequestBean requestBean = new RequestBean();
            requestBean.setApi("init.connected");
            requestBean.setSessionId("");
            String requestJson = new Gson().toJson(requestBean);
            handleRequest(requestJson);
        }

        @Override
        public void onDisconnected() {
            // Clearing the flag lets a later init() call register the listener again.
            setInitialized(false);
            SolleToLog.logDebug("MacEntryEngine", "IAgentListener onDisconnected");
            //cancel PartialWakeLock when disconnected
            PartialWakeLockManager.Companion.getInstance().cleanupWakeLock();
        }

        @Override
        public void onFailure() {
            setInitialized(false);
            SolleToLog.logDebug("MacEntryEngine", "IAgentListener onFailure");
        }

        @Override
        public void onMessage(String msg) {
            Intrinsics.checkNotNullParameter(msg, "msg");
            SolleToLog.logDebug("MacEntryEngine", "IAgentListener onMessage: " + msg);
            handleRequest(msg);
        }
    };

    public static final class Companion {
        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        public Companion() {
        }

        public MacEntryEngine getInstance() {
            MacEntryEngine created;
            if (instance == null) {
                synchronized (MacEntryEngine.class) {
                    // The second check inside the class lock keeps two racing threads from both
                    // creating an engine.
                    if (instance == null) {
                        created = new MacEntryEngine();

                        setInstance(created);
                    }

                }
            }

            Intrinsics.checkNotNull(instance);
            return instance;
        }
    }

    /**
     * Connections are grouped per className. The same connection may be added twice, because the
     * list never checks for duplicates.
     */
    public final void addServiceConnection(String className, ServiceConnection connection) {
        Intrinsics.checkNotNullParameter(className, "className");
        Intrinsics.checkNotNullParameter(connection, "connection");
        // This shares a lock with disconnect, so a list is never appended to while it is being
        // unbound and cleared.
        synchronized (lock) {
            SolleToLog.logDebug("MacEntryEngine", "addServiceConnect, connection=" + connection);
            if (serviceConnections.get(className) == null) {
                serviceConnections.put(className, new ArrayList());
            }
            List connections = (List) serviceConnections.get(className);
            if (connections != null) {
                connections.add(connection);
            }
            Collection collection = (Collection) serviceConnections.get(className);
            String connectionStr = Arrays.toString(collection != null ? collection.toArray(new ServiceConnection[0]) : null);
            Intrinsics.checkNotNullExpressionValue(connectionStr, "toString(...)");
            SolleToLog.logDebug("MacEntryEngine", "addServiceConnect, connection=" + connectionStr);

        }
    }

    /**
     * Unbinds every connection stored under className, then empties the list but keeps its key. An
     * unknown className only logs "null".
     */
    public final void disconnect(String className) {
        Intrinsics.checkNotNullParameter(className, "className");
        synchronized (lock) {
            Collection collection = (Collection) serviceConnections.get(className);
            String connectionStr = Arrays.toString(collection != null ? collection.toArray(new ServiceConnection[0]) : null);
            Intrinsics.checkNotNullExpressionValue(connectionStr, "toString(...)");
            SolleToLog.logDebug("MacEntryEngine", "disconnect, connection=" + connectionStr);
            List list = (List) serviceConnections.get(className);
            if (list != null) {
                for (ServiceConnection connection : (List<ServiceConnection>) list) {
                    try {
                        SolleToApplication.getContext().unbindService(connection);
                    } catch (IllegalArgumentException e) {
                        SolleToLog.logError("MacEntryEngine", e.getLocalizedMessage());
                    }
                }
            }
            List connections = (List) serviceConnections.get(className);
            if (connections != null) {
                connections.clear();
            }
        }
    }

    public static MacEntryEngine getInstance() {
        return companion.getInstance();
    }

    public static void setInstance(MacEntryEngine macEntryEngine) {
        instance = macEntryEngine;
    }

    public final void handleRequest(String requestFromMac){
        Intrinsics.checkNotNullParameter(requestFromMac, "requestFromMac");
        RequestBean request = RequestBean.Companion.fromJson(requestFromMac);
        // The wake lock is held from before dispatch until the response callback, where it is
        // released before the reply is sent.
        WakeLockAdder adder = new WakeLockAdder();// WakeLock utility
        adder.addWakeLock(request.getApi(), request.getSessionId());
        FileDispatcher.INSTANCE.dispatch(request, new ResponseCallback() {
            @Override public void onResponse(ResponseBean response) {
                Intrinsics.checkNotNullParameter(response, "response");
                SolleToLog.logDebug("MacEntryEngine",  request.getApi() + " fileSearch: " +response.getResult());
                adder.releaseLock();
                getAgent().sendMsg(response.toJson());
            }
        });
    }

    public final IAgent getAgent() {
        return this.agent;
    }

    public final void init() {
        // Repeated calls return here, so the listener is registered once per initialized period.
        if (initialized) {
            SolleToLog.logDebug("MacEntryEngine", "MacEntryEngine has init, no need again init");
            return;
        }
        SolleToLog.logDebug("MacEntryEngine", "MacEntryEngine init");
        this.agent.registerAgentListener(this.agentListener);
        initialized = true;
    }

    public final void setInitialized(boolean initialized) {
        this.initialized = initialized;
    }
}
