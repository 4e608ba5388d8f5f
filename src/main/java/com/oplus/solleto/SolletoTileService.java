package com.oplus.solleto;

import android.annotation.TargetApi;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.os.Handler;
import android.os.IBinder;
import android.provider.Settings;
import android.service.quicksettings.Tile;
import android.service.quicksettings.TileService;

import com.oplus.solleto.ui.SecurityCheckActivity;

import app.share.DeviceUtil;
import app.share.FileUtils;
import app.share.SolleToLog;
import app.share.IntentUtils;
import app.share.SolletoStatisticsHelper;
import app.share.SauManager;
import app.share.SecurityUtils;
import app.share.SettingUtils;
import app.share.VersionUtils;

/**
 * Quick Settings Tile Service for SolleTo
 * Provides quick access to SolleTo switch from the notification panel
 */
@TargetApi(29)
public class SolletoTileService extends TileService {
    /**
     * Quick Settings tile that shows and toggles the SolleTo switch; the tile is driven by the
     * setting, the state broadcast and the user's own clicks.
     */
    private static final String TAG = "SolletoTileService";
    // 用户点击后的保护窗口，窗口内与点击意图矛盾的广播会被忽略
    private static final long SWITCH_PROTECTION_MS = 800;
    private Context mContext;
    private Tile mTile;
    private boolean isRegister;
    /**
     * Time of the last click that got past the 300 ms debounce in onClick; dropped clicks leave it
     * unchanged.
     */
    private long mTurnTime;
    // mLastActionTimestamp: 用户最后一次点击的时间戳（System.currentTimeMillis()）
    // mIsSwitchingOn: 用户最后一次点击的目标状态，true = 开启，false = 关闭
    private long mLastActionTimestamp = 0;
    private boolean mIsSwitchingOn = false;
    /**
     * State broadcasts pass through handleBroadcastState, so they can be discarded during the
     * protection window.
     */
    private BroadcastReceiver mSolletoSwitchStateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            SolleToLog.logDebug(TAG, "mSolletoSwitchStateReceiver action = " + intent.getAction());
            if ("coloros.intent.action.SOLLETO_STATE".equals(intent.getAction())) {
                // A missing extra reads as 0 and is treated as off.
                int broadcastState = IntentUtils.getIntExtraSafe(intent, "solleto_state", 0);
                handleBroadcastState(broadcastState);
            }
        }
    };

    /**
     * Handler is built with the service, which the framework creates on the main thread. Setting
     * changes skip the protection window and always repaint the tile.
     */
    private ContentObserver mContentObserver = new ContentObserver(new Handler()) {
        @Override
        public void onChange(boolean selfChange) {
            SolleToLog.logDebug(TAG, "onChange: " + selfChange);
            super.onChange(selfChange);

            int solleToStatus = SecurityUtils.getSolletoState(contextOf(SolletoTileService.this));
            updateTileState(SolletoTileService.this, solleToStatus);
        }
    };

    private static Context contextOf(SolletoTileService solletoTileService) {
        return solletoTileService.mContext;
    }

    /**
     * Handle broadcast state with protection window logic.
     * Filters out stale broadcasts that conflict with recent user actions.
     *
     * @param targetState The state from broadcast (0 = off, 1 = on)
     */
    private void handleBroadcastState(int targetState) {
        long currentTime = System.currentTimeMillis();
        // Example: click at t=1000, broadcast at 1500 gives 500 < 800, so it is filtered; at 1900
        // gives 900, so it applies. Before any click the timestamp is 0, so the window is closed.
        // A clock set backwards gives a negative gap, which counts as inside.
        boolean isWithinProtectionWindow = (currentTime - mLastActionTimestamp) < SWITCH_PROTECTION_MS;

        // 保护窗口期内，忽略与用户最近操作意图矛盾的广播
        if (isWithinProtectionWindow) {
            // Any nonzero state counts as on, the same as in onClick.
            boolean broadcastIsOn = (targetState != 0);
            if (broadcastIsOn != mIsSwitchingOn) {
                SolleToLog.logWarn(TAG, "handleBroadcastState: ignore stale broadcast in protection window, "
                        + "broadcast=" + targetState
                        + ", targetIsOn=" + mIsSwitchingOn
                        + ", timeSinceClick=" + (currentTime - mLastActionTimestamp) + "ms");
                return;
            }
        }

        // 广播状态与用户意图一致，或已超出保护窗口，可以更新UI
        SolleToLog.logDebug(TAG, "handleBroadcastState: update UI, state=" + targetState
                + ", inProtectionWindow=" + isWithinProtectionWindow);
        updateTileState(this, targetState);
    }

    private void openSecurityCheck(Context context, boolean onOff) {
        if (onOff) {
            try {
                // Switching on with a pending permission prompt opens the security check instead
                // of changing the state here.
                Intent intent = SecurityCheckActivity.createRoleStateIntent("receiver", 1);
                // Android 14 and later need the PendingIntent overload of
                // startActivityAndCollapse; the Intent overload is used only below that.
                if (VersionUtils.isAndroid14OrLater()) {
                    PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                    startActivityAndCollapse(pendingIntent);
                } else {
                    startActivityAndCollapse(intent);
                }
            } catch (Exception e) {
                SolleToLog.logError(TAG, e.toString());
            }

        } else {
            // Switching off needs no check and writes state 0 directly.
            SettingUtils.setSolletoState(context, 0);
        }
    }

    private static void updateTileState(SolletoTileService solletoTileService, int status) {
        solletoTileService.postStateUpdate(status);
    }

    private void postStateUpdate(final int status) {
        // Every tile update is posted to the main looper, so updates from the receiver, the
        // observer and binder calls are applied there one at a time.
        new Handler(getMainLooper()).post(() -> applyStateToUi(status));
    }

    private static void applyStateToUi(int status) {
        FileUtils.updateTileState(status);
    }

    /**
     * Update tile state when toggling Solleto.
     * @param newOnOff Target state (true = on, false = off)
     */
    private void updateStateWhenToggling(boolean newOnOff) {
        SolleToLog.logDebug(TAG, "updateStateWhenTurningSolleto solletoIsOn=" + newOnOff);
        // The tile shows the target state before the setting is written. The protection window
        // keeps a late broadcast of the old state from flipping it back.
        postStateUpdate(newOnOff ? 1 : 0);
    }
    
    @Override
    public IBinder onBind(Intent intent) {
        SolleToLog.logDebug(TAG, "onBind");
        IBinder iBinder = null;
        try {
            // A failed bind is logged and null is returned, but the observer is still registered.
            iBinder = super.onBind(intent);
        } catch (Exception e) {
            SolleToLog.logError(TAG, "can not bind status service!" + e.toString());
        }
        mTile = getQsTile();
        ContentResolver contentResolver = getContentResolver();
        int solleToStatus = SecurityUtils.getSolletoState(mContext);
        postStateUpdate(solleToStatus);
        // Guards against registering the observer twice over repeated binds; onUnbind clears the
        // flag.
        if (!isRegister) {
            contentResolver.registerContentObserver(Settings.System.getUriFor("solleto_state"),
                    true, mContentObserver);
            isRegister = true;
        }
        return iBinder;
    }

    @Override
    public void onClick() {
        SolleToLog.logDebug(TAG, "onClick");


        long now = System.currentTimeMillis();
        // Debounce example: clicks at 0, 250 and 350 ms. 250 is dropped, and 350 is accepted
        // because it is compared with 0, the last accepted click.
        if (now - mTurnTime <= 300) {
            SolleToLog.logWarn(TAG, "onClick too fast, return");
            super.onClick();
            return;
        }
        mTurnTime = now;
        int solleToOldStatus = SecurityUtils.getSolletoState(mContext);
        // Only state 0 means "switch on"; any other value means "switch off".
        boolean solleToTargetOnOff = solleToOldStatus == 0;
        SolleToLog.logDebug(TAG, "onClick oldSolleToState: " + solleToOldStatus + " needRefreshSolleToState: " + solleToTargetOnOff);

        // 记录点击时间与目标开关意图，供保护窗口判断
        mLastActionTimestamp = now;
        // Recorded before the branch, so the window also covers clicks handled by the permission
        // prompt or the jump check.
        mIsSwitchingOn = solleToTargetOnOff;

        // Three paths: permission prompt, jump check when switching on without the app platform,
        // or a direct switch.
        if (SecurityUtils.needsPermissionPrompt(mContext, solleToTargetOnOff, true)) {
            openSecurityCheck(mContext, solleToTargetOnOff);
        } else if (solleToTargetOnOff && !DeviceUtil.hasAppPlatform()) {
            FileUtils.startJumpCheckFromTile(this);
        } else {
            updateStateWhenToggling(solleToTargetOnOff);


            if (solleToTargetOnOff) {
                // Switching on also sets the permission state to 1 before it sets the SolleTo
                // state.
                SettingUtils.putSolleToPermissionState(getApplicationContext(), 1);
                SettingUtils.setSolletoState(getApplicationContext(), 1);
                SolletoStatisticsHelper.reportSwitchChange(1, true);
            } else {
                SettingUtils.setSolletoState(getApplicationContext(), 0);
                SolletoStatisticsHelper.reportSwitchChange(0, true);
            }
        }

        // Runs on every click that passes the debounce, whatever branch ran above, but only when
        // the permissions are held.
        if (SecurityUtils.hasRequiredPermissions(mContext)) {
            SauManager sauManager = SauManager.getInstance();
            sauManager.checkUpdate(this, 2);
        }
        super.onClick();
    }

    @Override
    public void onCreate() {
        SolleToLog.logDebug(TAG, "onCreate");
        super.onCreate();
        // Must be set here; onBind and both listeners read the state through mContext, and
        // onCreate runs before them.
        mContext = getApplicationContext();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("coloros.intent.action.SOLLETO_STATE");
        try {
            // Only senders that hold the named permission can deliver; the receiver is exported so
            // that broadcasts from other apps arrive.
            mContext.registerReceiver(mSolletoSwitchStateReceiver, intentFilter, "oppo.permission.OPPO_COMPONENT_SAFE",
                    null, Context.RECEIVER_EXPORTED);
        } catch (Exception e) {
            SolleToLog.logError(TAG, "register switch state failed!" + e.toString());
        }
    }

    @Override
    public void onDestroy() {
        SauManager.getInstance().dismissDialog();
        super.onDestroy();
        if (mSolletoSwitchStateReceiver != null) {
            try {
                // Registration in onCreate may have failed, so unregistering can throw; the
                // exception is only logged.
                mContext.unregisterReceiver(mSolletoSwitchStateReceiver);
            } catch (Exception e) {
                SolleToLog.logError(TAG, "unregister switch state failed!" + e.toString());
            }
        }
    }

    @Override
    public void onStartListening() {
        SolleToLog.logDebug(TAG, "onStartListening: ");
        mTile = getQsTile();
        super.onStartListening();
    }

    @Override
    public boolean onUnbind(Intent intent) {
        SolleToLog.logDebug(TAG, "onUnbind");
        if (isRegister) {
            // Paired with the registration in onBind; the flag lets the next bind register again.
            getContentResolver().unregisterContentObserver(mContentObserver);
            isRegister = false;
        }
        return super.onUnbind(intent);
    }
}
