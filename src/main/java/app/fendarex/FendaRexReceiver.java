package app.fendarex;

import android.content.Context;

import com.oplus.solleto.SolleToApplication;

import app.share.SolleToLog;

import java.util.concurrent.atomic.AtomicBoolean;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.DefaultConstructorMarker;

/**
 * Receiver-side fast-share manager, normally shared through Companion.getOrCreate. A transfer lock
 * makes later support checks pass while an enabled transfer is running.
 */
public final class FendaRexReceiver extends FendaRexManager2 {
    public static volatile FendaRexReceiver instance;
    public static final Companion Companion = new Companion(null);
    public final FendaRexState state;
    public final String receiverTag;
    public final Lazy transferLocked$delegate;

    public /* synthetic */ FendaRexReceiver(FendaRexState fendaRexState, WifiInvokeManager wifiInvokeManager, DefaultConstructorMarker defaultConstructorMarker) {
        this(fendaRexState, wifiInvokeManager);
    }

    public FendaRexReceiver(FendaRexState fendaRexState, WifiInvokeManager wifiInvokeManager) {
        super(fendaRexState, wifiInvokeManager);
        this.state = fendaRexState;
        // Uses the superclass tag directly. Calling the overridden getLogTag here would return
        // receiverTag before it is assigned, giving "null-Receiver".
        this.receiverTag = super.getLogTag() + "-Receiver";
        // The lock is created on first getTransferLocked call. Kotlin's default lazy is
        // synchronized, so all callers see the same instance.
        this.transferLocked$delegate = LazyKt.lazy(new Function0<AtomicBoolean>() {
            @Override
            public AtomicBoolean invoke() {
                return createTransferLock();
            }
        });
    }

    public static final /* synthetic */ FendaRexReceiver getInstance() {
        return instance;
    }

    public static final /* synthetic */ void setInstance(FendaRexReceiver fendaRexReceiver) {
        instance = fendaRexReceiver;
    }

    public static final AtomicBoolean createTransferLock() {
        return new AtomicBoolean(false);
    }

    /**
     * Fails if either side lacks support, or if Wi-Fi must be dropped and there is no cellular
     * network. In the Wi-Fi-with-cellular case it also calls checkNetworkState before returning
     * true.
     */
    public final boolean checkConnectEnvState() {
        if (!this.state.isFendaRexSupported()) {
            SolleToLog.logDebug(getLogTag(), "checkConnectEnvState: not support");
            return false;
        }
        if (FendaRexManager2.Companion.isWifiConnected() && isNeedDisconnectWifi(0)) {
            if (!hasCellularNetwork()) {
                SolleToLog.logDebug(getLogTag(), "checkConnectEnvState: connected wifi, but not cellular");
                return false;
            }
            Context appContext = SolleToApplication.getAppContext();
            checkNetworkState(appContext);
        }
        return true;
    }

    /**
     * A held lock returns true without rechecking anything. Any Throwable from the checks is
     * logged, and the current result, normally false, is returned. The Wi-Fi branch returns early
     * and skips the result log.
     */
    public final boolean isLargeFileTransferSupported() {
        boolean result = false;
        Throwable failure = null;
        try {
            if (getTransferLocked().get()) {
                SolleToLog.logInfo(getLogTag(), "checkSupportP2p5G160M: Transfer Status Locked");
                return true;
            }
            if (isCapabilityEnabled(2)) {
                registerWifiStateBroadcast();
                if (isFendaRexSupported(0, 2)) {
                    if (FendaRexManager2.Companion.isWifiConnected() && isNeedDisconnectWifi(0)) {
                        boolean isUsageCellular = hasCellularNetwork();
                        SolleToLog.logDebug(getLogTag(), "checkSupportP2P5G160M: isUsageCellular=" + isUsageCellular);
                        return isUsageCellular;
                    }
                    result = true;
                }
            } else {
                SolleToLog.logWarn(getLogTag(), "current device not support FendaRex.");
            }
        } catch (Throwable th) {
            failure = th;
        }
        if (failure == null) {
            SolleToLog.logDebug(getLogTag(), "checkSupportP2P5G160M: result=" + result);
        } else {
            SolleToLog.logDebug(getLogTag(), "checkSupportP2P5G160M: " + failure.getMessage());
        }
        return result;
    }

    public final boolean setP2pFrequency(int frequency) {
        boolean enabled = false;
        // Only frequency 5240 is accepted unless isExVersion is true.
        if (!isExVersion() && frequency != 5240) {
            SolleToLog.logInfo(getLogTag(), "enableP2p5G160M not support current frequency.");
            return false;
        }
        boolean isEnvReady = checkConnectEnvState();
        // The readiness result is stored even when it is false.
        this.state.setEnableReadyState(isEnvReady);
        if (isEnvReady) {
            enabled = invokeEnableFendaRex(0);
            // A successful enable holds the lock until disableP2p5G160M releases it.
            getTransferLocked().set(enabled);
        } else {
            SolleToLog.logDebug(getLogTag(), "enableP2p5G160M fail:" + this.state);
        }
        return enabled;
    }

    public final AtomicBoolean getTransferLocked() {
        return (AtomicBoolean) this.transferLocked$delegate.getValue();
    }

    public final void setTransferLocked(boolean locked) {
        getTransferLocked().set(locked);
    }

    @Override
    public boolean disableP2p5G160M() {
        boolean ret = super.disableP2p5G160M();
        // When local support is off, nothing is reported or reset and the lock is left as it is.
        if (!this.state.isSupport()) {
            return ret;
        }
        // Must run before reset, which clears the transferred flag, timestamp and file size this
        // report reads.
        this.state.sendTransferTrackLog(ret);
        this.state.reset();
        getTransferLocked().set(false);
        return ret;
    }

    @Override
    public String getLogTag() {
        return this.receiverTag;
    }

    public static final class Companion {
        public /* synthetic */ Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        public Companion() {
        }

        public static FendaRexReceiver getOrCreate() {
            FendaRexReceiver fendaRexReceiver = FendaRexReceiver.getInstance();
            if (fendaRexReceiver == null) {
                synchronized (Companion.class) {
                    fendaRexReceiver = FendaRexReceiver.getInstance();
                    if (fendaRexReceiver == null) {
                        // Mask 2046 defaults every field except isSender, which is passed as false for
                        // the receiving side.
                        fendaRexReceiver = new FendaRexReceiver(new FendaRexState(false, false, false, false, 0, false, 0L, false, false, 0L, false, 2046, null), new WifiInvokeManager(SolleToApplication.getAppContext()), null);
                        FendaRexReceiver.setInstance(fendaRexReceiver);
                    }
                }
            }
            return fendaRexReceiver;
        }
    }
}
