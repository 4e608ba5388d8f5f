package com.coloros.solleto;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.List;

import util.ShareStateUtil;

import device.SolletoDevice;

import state.TransferStateManager;

/**
 * Local receiver installed by registerHeifReceiver. It replays the send parked in the
 * SolleToClient$5 fields once the user acts in the HEIF tip or security check.
 */
public class SolleToClient$5$SendReceiver extends BroadcastReceiver {
   public final SolleToClient$5 mService;

   public SolleToClient$5$SendReceiver(SolleToClient$5 service) {
      this.mService = service;
   }

   public void onReceive(Context context, Intent intent) {
      String action = intent.getAction();

      switch(action) {
      case "com.oplus.solleto.GRANT_PERMISSION":
         // Sends only if every listed permission is now granted. A null list, or a target no
         // longer known by key, sends nothing.
         List<String> permissions = intent.getStringArrayListExtra("permissions");
         if(permissions != null) {
            for(String permission : permissions) {
               if(!ShareStateUtil.hasPermission(SolleToApplication.getContext(), permission)) {
                  return;
               }
            }

            SolletoDevice device = TransferStateManager.getInstance().getDeviceByKey(SolleToClient$5.getRemoteTarget(this.mService).getKey());
            if(device != null) {
               SolleToClient$5.sendDataAfterCheckFor(this.mService, SolleToClient$5.getDataList(this.mService), SolleToClient$5.getRemoteTarget(this.mService), SolleToClient$5.getSendIntent(this.mService));
            }
         }
         break;
      // Sends with the parked target as is, without looking it up again.
      case "com.oplus.solleto.HEIF_SEND":
         SolleToClient$5.sendDataAfterCheckFor(this.mService, SolleToClient$5.getDataList(this.mService), SolleToClient$5.getRemoteTarget(this.mService), SolleToClient$5.getSendIntent(this.mService));
         break;
      default:
         break;
      }

   }
}
