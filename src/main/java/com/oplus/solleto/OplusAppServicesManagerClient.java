package com.oplus.solleto;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.oplus.solleto.mac.channel.MacAgentManger;

import app.share.AppManagerProviderUtils;
import app.share.SolleToLog;
import app.share.SecurityUtils;

/**
 * Bound service that returns an empty Binder. Binding is used only for its side effects on the
 * reception state.
 */
public final class OplusAppServicesManagerClient extends Service {
    public static final Companion Companion = new Companion();
    public final IBinder binder = new Binder();

    @Override
    public IBinder onBind(Intent intent) {
        SolleToLog.logDebug("OplusAppServicesManagerClient", "onBind: " + intent.getAction());
        // While the mac keep-alive is set, the state sync is skipped.
        if (MacAgentManger.Companion.isKeepAlive()) {
            SolleToLog.logDebug("OplusAppServicesManagerClient", "keep alive for mac");
            return this.binder;
        }
        // When the sync returns false, 0 is stored for this package. The binder is returned either
        // way.
        if (!SecurityUtils.syncSolletoState(this)) {
            AppManagerProviderUtils.put(SolleToApplication.getContext(), SolleToApplication.getContext().getPackageName(), 0);
        }
        return this.binder;
    }

    public static final class Companion {
        public Companion() {
        }
    }
}
