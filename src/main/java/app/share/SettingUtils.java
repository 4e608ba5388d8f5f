package app.share;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.provider.Settings;

import com.oplus.solleto.SolleToApplication;
import com.oplus.solleto.SolleToServer;
import com.oplus.solleto.R;

import app.p2p2.P2pAgentToDevice;

import java.util.ArrayList;
import java.util.List;

/**
 * Static helpers over system settings keys plus the bind state of SolleToServer, all held in static
 * fields.
 */
public abstract class SettingUtils {
    public static SolleToServer server;
    /**
     * Guards against binding twice and against unbinding a service that was never bound.
     */
    public static boolean serviceBound;
    /**
     * setSolletoState notifies in insertion order; a listener added twice is called twice, and
     * remove drops one occurrence.
     */
    public static List<StateListener> listeners = new ArrayList();
    public static ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            SolleToLog.logDebug("SettingUtils", "onServiceConnected");
            // The cast relies on the binder coming from SolleToServer, the only service this
            // connection is bound to.
            SolleToServer.LocalBinder localBinder = (SolleToServer.LocalBinder) iBinder;
            // server is written under the class lock in both callbacks.
            synchronized (SettingUtils.class) {
                SettingUtils.server = localBinder.getService();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            SolleToLog.logDebug("SettingUtils", "onServiceDisconnected");
            synchronized (SettingUtils.class) {
                SettingUtils.server = null;
            }
        }
    };

    public static abstract class StateListener {
        public abstract void onStateChanged(int state);
    }

    public static final void ensureBluetoothEnabled() {
        if (!BluetoothHelper.getInstance().isBluetoothEnabled()) {
            SolleToLog.logDebug("SettingUtils", "state is SOLLETO_CONTACTS and bluetooth is disable");
            BluetoothHelper.getInstance().enableBluetooth();
        }
    }

    public static final int getCastConnectionState(Context context) {
        try {
            return Settings.Secure.getInt(context.getContentResolver(), "o_cast_connection_state", 0);
        } catch (Exception e) {
            SolleToLog.logError("SettingUtils", String.valueOf(e));
            return 0;
        }
    }

    public static final int getSolleToFileAutoOpenState(Context context) {
        // The resource default, 1 for true and 0 for false, is used both when the setting is unset
        // and when reading fails.
        int defaultState = context.getResources().getBoolean(R.bool.default_received_auto_open) ? 1 : 0;
        try {
            return Settings.System.getInt(context.getContentResolver(), "solleto_received_auto_open_state", defaultState);
        } catch (Exception e) {
            SolleToLog.logError("SettingUtils", "isSolleToFileAutoOpen error " + e);
            return defaultState;
        }
    }

    public static final boolean isAirplaneModeOn() {
        try {
            if (Settings.Global.getInt(SolleToApplication.getContext().getContentResolver(), "airplane_mode_on", 0) != 0) {
                return true;
            }
            return false;
        } catch (Exception e) {
            SolleToLog.logError("SettingUtils", String.valueOf(e));
            return false;
        }
    }

    public static final boolean isChangeoverActive() {
        boolean isActive = false;
        try {
            int status = Settings.Secure.getInt(SolleToApplication.getContext().getContentResolver(), "changeover_status", 0);
            // Only values 1 through 4 count as active; 0 and 5 or more do not.
            if (1 <= status && status < 5) {
                isActive = true;
            }
            return isActive;
        } catch (Exception e) {
            SolleToLog.logError("SettingUtils", String.valueOf(e));
            return false;
        }
    }

    public static final boolean isChildrenModeOn(Context context) {
        try {
            if (Settings.Global.getInt(context.getContentResolver(), "children_mode_on", 0) == 1) {
                return true;
            }
            return false;
        } catch (Exception e) {
            SolleToLog.logError("SettingUtils", String.valueOf(e));
            return false;
        }
    }

    public static final boolean isNfcGuideOn(Context context) {
        try {
            if (Settings.System.getInt(context.getContentResolver(), "nfc_guide_state", 0) == 1) {
                return true;
            }
            return false;
        } catch (Exception e) {
            SolleToLog.logError("SettingUtils", String.valueOf(e));
            return false;
        }
    }

    public static final boolean isNfcPhoneShareSupported() {
        boolean isSupported = false;
        try {
            Context context = SolleToApplication.getContext();
            int support = Settings.Secure.getInt(context.getContentResolver(), "nfc_phone_share_support_settings", 0);
            // Tablets report support through the touch interactions setting instead
            if (DeviceUtil.isTablet()) {
                support = Settings.Secure.getInt(context.getContentResolver(), "touch_interactions_support", 0);
            }
            if (support == 1) {
                isSupported = true;
            }
            return isSupported;
        } catch (Exception e) {
            SolleToLog.logError("SettingUtils", e.toString());
            return false;
        }
    }

    public static final boolean isP2pEnabled(Context context) {
        try {
            // Enabled needs the setting at 1 and no implicit P2P connection reported by
            // P2pAgentToDevice.
            if (Settings.System.getInt(context.getContentResolver(), "solleto_p2p_state", 0) == 1 && !P2pAgentToDevice.INSTANCE.hasImplicitP2pConnection(null)) {
                return true;
            }
            return false;
        } catch (Exception e) {
            SolleToLog.logError("SettingUtils", String.valueOf(e));
            return false;
        }
    }

    public static final boolean isStealthSecurityMode() {
        boolean isStealth = false;
        try {
            if (Settings.Global.getInt(SolleToApplication.getContext().getContentResolver(), "stealth_security_mode", 0) == 1) {
                isStealth = true;
            }
            return isStealth;
        } catch (Exception e) {
            SolleToLog.logError("SettingUtils", String.valueOf(e));
            return false;
        }
    }

    public static final boolean isVirtualP2pOn(Context context) {
        try {
            if (Settings.Global.getInt(context.getContentResolver(), "oplus_virtual_p2p_state", 0) == 1) {
                return true;
            }
            return false;
        } catch (Exception e) {
            SolleToLog.logError("SettingUtils", String.valueOf(e));
            return false;
        }
    }

    public static final void putNfcGuideState(Context context, int state) {
        try {
            Settings.System.putInt(context.getContentResolver(), "nfc_guide_state", state);
            SolleToLog.logDebug("SettingUtils", "putNfcGuideState " + state);
        } catch (Exception e) {
            SolleToLog.logError("SettingUtils", "putNfcGuideState error " + e);
        }
    }

    public static final void putSolleToFileAutoOpenState(Context context, int state) {
        try {
            SolleToLog.logDebug("SettingUtils", "putSolleToFileAutoOpenState " + state);
            Settings.System.putInt(context.getContentResolver(), "solleto_received_auto_open_state", state);
        } catch (Exception e) {
            SolleToLog.logError("SettingUtils", "putSolleToFileAutoOpenState error " + e);
        }
    }

    public static final void putSolleToP2pState(Context context, int state) {
        try {
            Settings.System.putInt(context.getContentResolver(), "solleto_p2p_state", state);
            SolleToLog.logDebug("SettingUtils", "putSolleToP2pState " + state);
        } catch (Exception e) {
            SolleToLog.logError("SettingUtils", "putSolleToP2pState error " + e);
        }
    }

    public static final void putSolleToPermissionState(Context context, int state) {
        try {
            Settings.System.putInt(context.getContentResolver(), "solleto_permission_state", state);
            SolleToLog.logDebug("SettingUtils", "putSolleToPermissionState " + state);
        } catch (Exception e) {
            SolleToLog.logError("SettingUtils", "putSolleToPermissionState error " + e);
        }
    }

    /**
     * Writes solleto_state, the global state, then solleto_active_state as 0 for state 0 and 1 for
     * any other value; 2 gives 1.
     */
    public static final void putSolletoState(Context context, int state) {
        try {
            SolleToLog.logDebug("SettingUtils", "putSolletoState " + state);
            Settings.System.putInt(context.getContentResolver(), "solleto_state", state);
            SolleToGlobalUtils.getInstance().setState(state);
            Settings.System.putInt(context.getContentResolver(), "solleto_active_state", state == 0 ? 0 : 1);
            // For state 2, Bluetooth is enabled on TaskExecutor rather than on the calling thread.
            if (state == 2) {
                TaskExecutor.post(new Runnable() {
                    public void run() {
                        ensureBluetoothEnabled();
                    }
                });
            }
        } catch (Exception e) {
            SolleToLog.logError("SettingUtils", "putSolletoState error " + e);
        }
    }

    /**
     * Listeners run last, after the setting, the service, and the tile have been updated.
     */
    public static final void setSolletoState(Context context, int state) {
        putSolletoState(context, state);
        startOrStopServer(context, state);
        FileUtils.updateTileState(state);
        for (StateListener onStateChanged : listeners) {
            onStateChanged.onStateChanged(state);
        }
    }

    /**
     * Only state 1 starts and binds; any other value stops and unbinds when bound.
     * AppManagerProviderUtils.put runs on unsupported devices too, but not after an exception.
     */
    public static final void startOrStopServer(Context context, int state) {
        SolleToLog.logDebug("SettingUtils", "startOrStopServer startState=" + state);
        try {
            if (DeviceVersion.isSupportedOnDevice()) {
                Intent intent = new Intent(context, SolleToServer.class);
                if (state == 1) {
                    // When already bound, the state is re-notified and advertising refreshed
                    // instead of binding again.
                    if (!serviceBound) {
                        context.startService(intent);
                        SolleToApplication.getContext().bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
                        ((SolleToApplication) SolleToApplication.getContext()).stopWatch();
                        serviceBound = true;
                    } else {
                        SolleToLog.logDebug("SettingUtils", "service has been bind");
                        FileUtils.sendStateBroadcast(context, state);
                        updateAdvertisingType();
                    }
                    ((SolleToApplication) SolleToApplication.getContext()).stopWatch();
                } else if (serviceBound) {
                    FileUtils.sendStateBroadcast(context, state);
                    context.stopService(intent);
                    SolleToApplication.getContext().unbindService(serviceConnection);
                    SpUtils.resetLastTurnOnTime(context);
                    // The flag is cleared only after unbinding; an exception earlier leaves it
                    // true.
                    serviceBound = false;
                } else {
                    SolleToLog.logError("SettingUtils", "service has not been bind");
                }
            }
            AppManagerProviderUtils.put(context, context.getPackageName(), state);
        } catch (Exception e) {
            SolleToLog.logError("SettingUtils", "startOrStopServer error " + e);
        }
    }

    /**
     * Unlike startOrStopServer, this sets serviceBound first and binds without checking the flag
     * or device support.
     */
    public static final void startServer(Context context, int state) {
        try {
            serviceBound = true;
            Intent intent = new Intent(context, SolleToServer.class);
            context.startService(intent);
            SolleToApplication.getContext().bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
            AppManagerProviderUtils.put(context, context.getPackageName(), state);
        } catch (Exception e) {
            SolleToLog.logError("SettingUtils", "startServer error " + e);
        }
    }

    public static final void addListener(StateListener stateListener) {
        listeners.add(stateListener);
    }

    public static final void removeListener(StateListener stateListener) {
        listeners.remove(stateListener);
    }

    /**
     * server stays null until onServiceConnected runs, so a call right after binding only logs a
     * warning.
     */
    public static final void updateAdvertisingType() {
        if (server != null) {
            SolleToLog.logDebug("SettingUtils", "Calling SolleToServer.updateAdvertisingType()");
            server.updateAdvertisingType();
            return;
        }
        SolleToLog.logWarn("SettingUtils", "SolleToServer not bound, cannot call updateAdvertisingType()");
    }
}
