package com.oplus.solleto.device;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.oplus.solleto.SolleToClient;

import app.solleto.RomUpdateListManager;
import app.share.DcpManager;
import app.share.FileUtils;
import app.share.SolleToLog;
import app.share.SolletoStatisticsHelper;
import app.share.SecurityUtils;
import app.share.SettingUtils;

import ble.advertise.BleAdvertiserScanner;

/**
 * Handles the scan and switch timeout broadcasts. A null intent or any other action is only
 * logged.
 */
public class TimeoutReceiver extends BroadcastReceiver {
    private static final String TAG = "TimeoutReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null) {
            SolleToLog.logDebug(TAG, "onReceive intent is null.");
            return;
        }

        String action = intent.getAction();
        SolleToLog.logDebug(TAG, "onReceive action : " + action);
        if ("oplus.action.solleto.scan.timeout".equals(action)) {
            // The scan timeout stops the scan only while the client is pausing. Otherwise the
            // broadcast has no effect.
            if (SolleToClient.isPausing()) {
                BleAdvertiserScanner.getInstance().stopBleScan(1);
            }
        } else if ("oplus.action.solleto.switch.timeout".equals(action)) {
            long timeOut = RomUpdateListManager.getSwitchTimeOut(context);
            // A negative configured timeout means the switch is never turned off automatically, so
            // no state is sent and no close reason is reported.
            if (timeOut < 0) {
                SolleToLog.logDebug(TAG, "rus control: nerver stop solleto switch!");
                return;
            }
            // Falls back to state 2 instead of 0 only when DcpManager reports support and contacts
            // permission is granted.
            if (DcpManager.getInstance().checkSupport()
                    && SecurityUtils.checkPermission(context, Manifest.permission.READ_CONTACTS)) {
                sendSolletoState(context, 2);
            } else {
                sendSolletoState(context, 0);
            }
            // Reported for both fallback states, after the state broadcast has been attempted.
            SolletoStatisticsHelper.reportCloseReason(2);
        }
    }

    /**
     * Acts only while the current state is 1. A repeated timeout after the state has changed
     * therefore sends, saves and updates nothing.
     */
    public static void sendSolletoState(Context context, int state) {
        if (SecurityUtils.getSolletoState(context) == 1) {
            Intent intent = new Intent("coloros.intent.action.SOLLETO_STATE");
            intent.putExtra("solleto_state", state);
            intent.putExtra("solleto_receive_off_auto", true);
            context.sendBroadcast(intent, "oppo.permission.OPPO_COMPONENT_SAFE");

            // 保存oshare状态
            SettingUtils.setSolletoState(context, state);
            FileUtils.updateTileState(state);
        }
    }

}
