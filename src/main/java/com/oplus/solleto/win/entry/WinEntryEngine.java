package com.oplus.solleto.win.entry;

import app.filemgr.FileDispatcher;
import app.filemgr.ResponseCallback;
import app.filemgr.WakeLockAdder;
import app.share.Logger2;
import app.wakelock.PartialWakeLockManager;

import albumrequest.RequestBean;
import albumrequest.ResponseBean;

import com.google.gson.Gson;
import com.oplus.solleto.mac.channel.IAgent;
import com.oplus.solleto.mac.channel.IAgentListener;
import com.oplus.solleto.win.channel.WinAgentManger;

/**
 * Feeds JSON requests from the Windows agent channel into FileDispatcher and sends each response
 * back through the same agent.
 */
public final class WinEntryEngine {

    private final IAgent agent;

    public static final String TAG = "WinEntryEngine";
    private boolean hasInit;
    private static WinEntryEngine INSTANCE = null;

    private final IAgentListener listener;


    public static final Companion Companion = new Companion();

    public static WinEntryEngine getInstance() {
        return Companion.getInstance();
    }

    public static final class Companion {
        private Companion() {
        }

        /**
         * The second null check inside the lock keeps racing first callers from each building an
         * instance.
         */
        public final WinEntryEngine getInstance() {
            if (WinEntryEngine.INSTANCE == null) {
                synchronized (WinEntryEngine.class) {
                    if (WinEntryEngine.INSTANCE == null) {
                        WinEntryEngine.INSTANCE = new WinEntryEngine();
                    }
                }
            }
            return WinEntryEngine.INSTANCE;
        }
    }

    public WinEntryEngine() {
        this.agent = WinAgentManger.Companion.getInstance();
        this.listener = new IAgentListener() {
            @Override // com.oplus.solleto.mac.channel.IAgentListener
            public void onConnected(String deviceId) {
                Logger2.logDebug(WinEntryEngine.TAG, "IAgentListener onConnected");
                RequestBean requestBean = new RequestBean();
                requestBean.setApi("init.connected");
                requestBean.setSessionId("");
                String json = new Gson().toJson(requestBean);
                WinEntryEngine.this.execute(json);

            }

            @Override // com.oplus.solleto.mac.channel.IAgentListener
            public void onDisconnected() {
                // Clearing the flag lets the next init() register the listener again.
                WinEntryEngine.this.setHasInit(false);
                Logger2.logDebug(WinEntryEngine.TAG, "IAgentListener onDisconnected");
                PartialWakeLockManager.Companion.getInstance().cleanupWakeLock();
            }

            @Override // com.oplus.solleto.mac.channel.IAgentListener
            public void onFailure() {
                WinEntryEngine.this.setHasInit(false);
                Logger2.logDebug(WinEntryEngine.TAG, "IAgentListener onFailure");
            }

            @Override // com.oplus.solleto.mac.channel.IAgentListener
            public void onMessage(String content) {
                Logger2.logDebug(WinEntryEngine.TAG, "IAgentListener onMessage: " + content);
                WinEntryEngine.this.execute(content);
            }
        };
    }

    public final IAgent getAgent() {
        return this.agent;
    }

    public final IAgentListener getListener() {
        return this.listener;
    }

    public final boolean getHasInit() {
        return this.hasInit;
    }

    public final void init() {
        // Only the first call registers the listener; later calls return early until a disconnect
        // or failure clears hasInit.
        if (this.hasInit) {
            Logger2.logDebug(TAG, "WinEntryEngine has init, no need again init");
            return;
        }
        Logger2.logDebug(TAG, "WinEntryEngine init");
        this.agent.registerAgentListener(this.listener);
        this.hasInit = true;
    }

    public final void setHasInit(boolean hasInit) {
        this.hasInit = hasInit;
    }

    public final void execute(String requestFromWin) {
        RequestBean requestByPcJson = RequestBean.Companion.fromJson(requestFromWin);
        // The wake lock is taken before dispatch and released only inside the response callback,
        // so it covers the whole request.
        final WakeLockAdder wakeLockAdder = new WakeLockAdder();
        wakeLockAdder.addWakeLock(requestByPcJson.getApi(), requestByPcJson.getSessionId());
        FileDispatcher.INSTANCE.dispatch(requestByPcJson, new ResponseCallback() {
            @Override
            public void onResponse(ResponseBean result) {
                Logger2.logDebug(WinEntryEngine.TAG, requestByPcJson.getApi() + " fileSearch: " + result.getResult());
                wakeLockAdder.releaseLock();
                // Replies go only to this engine's Windows agent, not through AgentManager to
                // every known device.
                WinEntryEngine.this.getAgent().sendMsg(result.toJson());
            }
        });
    }
}
