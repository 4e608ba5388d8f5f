package com.coloros.solleto;

import android.annotation.TargetApi;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.graphics.drawable.Icon;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.IBinder;
import android.provider.Settings;
import android.service.quicksettings.Tile;
import android.service.quicksettings.TileService;

import com.coloros.solleto.ui.SecurityCheckActivity;

import utils.AppLog;
import utils.DeviceUtils;
import utils.IntentExtras;
import utils.OsVersionUtils;
import utils.ShareSettingsWriter;
import utils.ShareStateUtil;
import utils.ShareStateWriter;
import utils.TileStateReporter;

@TargetApi(29)
public class SolletoTileService extends TileService {
    private static final String TAG = "SolletoTileService";
    /**
     * This is static and shared. It is true from a switch click until the timer finishes or the
     * service unbinds or is destroyed. While it is true, clicks are dropped and the tile shows the
     * turning subtitle.
     */
    public static boolean sIsTurning;
    public Context context;
    public long lastClickTime;
    public boolean observerRegisted;

    public Tile tile;

    @Override
    @TargetApi(24)
    public IBinder onBind(Intent intent) {
        AppLog.debug(TAG, "onBind");
        IBinder binder = null;
        try {
            binder = super.onBind(intent);
        } catch (Exception e) {
            AppLog.error(TAG, "can not bind status service!" + e.toString());
        }
        this.tile = getQsTile();
        // context is set in onCreate, which runs before onBind.
        updateState(ShareStateUtil.isSolletoOn(this.context));
        ContentResolver cr = getContentResolver();
        if (!this.observerRegisted) {
            // The observer is registered once per binding. onUnbind clears the flag, so the next
            // bind registers it again. Changes to descendant URIs are also delivered.
            cr.registerContentObserver(Settings.System.getUriFor("solleto_state"), true, this.settingObserver);
            this.observerRegisted = true;
        }
        return binder;
    }

    @Override
    public void onStartListening() {
        AppLog.debug(TAG, "onStartListening: ");
        Tile tile = getQsTile();
        this.tile = tile;
        updateState(ShareStateUtil.isSolletoOn(this.context));
        super.onStartListening();
    }

    @Override
    public boolean onUnbind(Intent intent) {
        AppLog.debug(TAG, "onUnbind");
        if (this.observerRegisted) {
            getContentResolver().unregisterContentObserver(this.settingObserver);
            this.observerRegisted = false;
        }
        if (this.timer != null) {
            this.timer.cancel();
            this.timer = null;
        }
        sIsTurning = false;
        return super.onUnbind(intent);
    }

    public final void updateState(boolean solletoIsOn) {
        AppLog.debug(TAG, "updateState sIsTurning= " + sIsTurning + "， solletoIsOn= " + solletoIsOn);
        if (this.tile != null) {
            this.tile.setLabel(getResources().getString(R.string.app_name));
            if (sIsTurning) {
                // 2 is Tile.STATE_ACTIVE. While turning, the tile shows active in both directions,
                // and the subtitle tells which way it is turning.
                this.tile.setState(2);
                this.tile.setIcon(Icon.createWithResource(this.context, R.drawable.oplus_o_share_on));
                if (OsVersionUtils.isSubtitleSupported()) {
                    this.tile.setSubtitle(solletoIsOn ? getResources().getString(R.string.turning_on) : getResources().getString(R.string.turning_off));
                }
            } else {
                // 2 is Tile.STATE_ACTIVE and 1 is Tile.STATE_INACTIVE.
                this.tile.setState(solletoIsOn ? 2 : 1);
                this.tile.setIcon(solletoIsOn ? Icon.createWithResource(this.context, R.drawable.oplus_o_share_on) : Icon.createWithResource(this.context, R.drawable.oplus_o_share_off));
                if (OsVersionUtils.isSubtitleSupported()) {
                    this.tile.setSubtitle("");
                }
            }
            this.tile.updateTile();
        }
    }

    public void onCreate() {
        AppLog.debug(TAG, "onCreate");
        super.onCreate();
        this.context = getApplicationContext();
        sIsTurning = false;
        IntentFilter mSpaceScreenStateFilter = new IntentFilter();
        mSpaceScreenStateFilter.addAction("coloros.intent.action.SOLLETO_STATE");
        try {
            // Senders must hold the permission given here.
            this.context.registerReceiver(this.stateReceiver, mSpaceScreenStateFilter, "oppo.permission.OPPO_COMPONENT_SAFE", null, Context.RECEIVER_EXPORTED);
        } catch (Exception e) {
            AppLog.error(TAG, "register switch state failed!" + e.toString());
        }
        if (this.timer == null) {
            // Clears the "turning" state after two seconds and refreshes the tile
            this.timer = new CountDownTimer(2000, 1000) {
                public void onTick(long millisUntilFinished) {
                }

                public void onFinish() {
                    SolletoTileService.sIsTurning = false;
                    boolean solletoIsOn = ShareStateUtil.isSolletoOn(SolletoTileService.this.context);
                    AppLog.debug(SolletoTileService.TAG, "onFinish: solletoIsOn = " + solletoIsOn);
                    SolletoTileService.this.updateState(solletoIsOn);
                }
            };
        }
    }

    public void onClick() {
        AppLog.debug(TAG, "onClick" + sIsTurning);
        if (sIsTurning) {
            return;
        }
        long currentTime = System.currentTimeMillis();
        // Ignore clicks that follow the previous one within 300 ms
        if (currentTime - this.lastClickTime <= 300) {
            AppLog.warn(TAG, "onClick too fast, return");
            super.onClick();
            return;
        }
        // The time is stored only for accepted clicks. A run of fast clicks is measured from the
        // last accepted one, e.g. clicks at 0, 200 and 400 ms: the one at 200 is dropped and the
        // one at 400 passes.
        this.lastClickTime = currentTime;
        boolean isOpen = ShareStateUtil.isSolletoOn(this.context);
        AppLog.debug(TAG, "onClick oldSolletoState=" + isOpen);
        boolean targetSolletoState = !isOpen;
        // A direct switch skips the turning state and the timer.
        if (ShareStateUtil.shouldSwitchDirectly(this.context, targetSolletoState, true)) {
            handleSwitch(this.context, targetSolletoState);
        } else if (!targetSolletoState || DeviceUtils.isAvailable()) {
            // The turning state is set before switching, so the tile shows progress and further
            // clicks are dropped for two seconds.
            updateStateWhenTurning(targetSolletoState);
            if (targetSolletoState) {
                handleSwitch(this, true);
            } else {
                // The auto flag makes SolletoStateReceiver skip the receive event. stateReceiver
                // here also gets this broadcast and refreshes the tile as off.
                ShareStateWriter.writeState(getApplicationContext(), 0);
                Intent intent = new Intent("coloros.intent.action.SOLLETO_STATE");
                intent.putExtra("solleto_state", 0);
                intent.putExtra("solleto_receive_off_auto", true);
                sendBroadcast(intent, "oppo.permission.OPPO_COMPONENT_SAFE");
            }
        } else {
            ShareSettingsWriter.handleUnavailable(this);
        }
        AppLog.flush();
        if (ShareStateUtil.shouldReport(this.context)) {
            TileStateReporter.getInstance().start(this, 2);
        }
        super.onClick();
    }

    /**
     * Off writes the setting through the given context. On opens the security check and collapses
     * the panel, always using this service.
     */
    public final void handleSwitch(Context context, boolean isOn) {
        if (!isOn) {
            ShareSettingsWriter.setOff(context, isOn);
        } else {
            try {
                Intent intent = SecurityCheckActivity.createIntent("receiver");
                if (OsVersionUtils.needsPendingIntent()) {
                    // FLAG_CANCEL_CURRENT replaces any earlier pending intent with request code 0
                    // for the same intent, so the newest one is launched.
                    startActivityAndCollapse(PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE));
                } else {
                    startActivityAndCollapse(intent);
                }
            } catch (Exception e) {
                AppLog.error(TAG, e.toString());
            }
        }
    }

    public final void updateStateWhenTurning(boolean solletoIsOn) {
        AppLog.debug(TAG, "updateStateWhenTurningSolleto solletoIsOn=" + solletoIsOn + ", sIsTurning= " + sIsTurning);
        // A second call while turning does nothing, so the timer is not restarted and the
        // two-second window is not extended.
        if (!sIsTurning) {
            sIsTurning = true;
            updateState(solletoIsOn);
            this.timer.start();
        }
    }

    public CountDownTimer timer;

    /**
     * The Handler is bound to the thread that constructs the service, which is the main thread, so
     * onChange updates the tile there.
     */
    public ContentObserver settingObserver = new ContentObserver(new Handler()) {
        public void onChange(boolean selfChange) {
            AppLog.debug(TAG, "onChange: " + selfChange);
            super.onChange(selfChange);
            boolean solletoIsOn = ShareStateUtil.isSolletoOn(SolletoTileService.this.context);
            SolletoTileService.this.updateState(solletoIsOn);
        }
    };
    public BroadcastReceiver stateReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            AppLog.debug(TAG, "mSolletoSwitchStateReceiver action = " + intent.getAction());
            if ("coloros.intent.action.SOLLETO_STATE".equals(intent.getAction())) {
                // Here a missing extra counts as 0 (off), unlike SolletoStateReceiver, which
                // defaults to 1.
                int solletoSwitchState = IntentExtras.getIntExtra(intent, "solleto_state", 0);
                SolletoTileService.this.updateState(solletoSwitchState == 1);
            }
        }
    };

    public void onDestroy() {
        TileStateReporter.getInstance().stop();
        super.onDestroy();
        if (this.stateReceiver != null) {
            // Unregistering throws if registration failed in onCreate, so the error is only
            // logged.
            try {
                this.context.unregisterReceiver(this.stateReceiver);
            } catch (Exception e) {
                AppLog.error(TAG, "unregister switch state failed!" + e.toString());
            }
        }
        if (this.timer != null) {
            this.timer.cancel();
            this.timer = null;
        }
        sIsTurning = false;
    }
}
