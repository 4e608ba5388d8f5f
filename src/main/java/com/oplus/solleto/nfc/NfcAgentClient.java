package com.oplus.solleto.nfc;

import android.content.Context;
import android.text.TextUtils;

import ble.advertise.SolleToApi;

import ble.NetworkInfo2;

import com.oplus.solleto.SolleToApplication;
import com.oplus.solleto.task.Data;
import com.oplus.solleto.utils.AccountManger;

import app.solleto.device.SolletoDeviceHolder;

import app.util.JsonUtils;

import app.p2p2.ResultCallback;

import app.task2.TransferTask;

import app.share.DeviceUtil;
import app.share.EcdhCipherManager;
import app.share.SolleToGlobalUtils;
import app.share.SolleToLog;
import app.share.P2pStateManager;
import app.share.SettingUtils;


import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.ListIterator;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public final class NfcAgentClient {
   public final Context mContext;
   public TransferTask task;
   public final ResultCallback listener;
   public String deviceId;
   public SolleToApi.SolleToCallback callback;
   public boolean responded;
   public static final NfcAgentClient.Companion companion = new NfcAgentClient.Companion();

   public NfcAgentClient(Context mContext, TransferTask sendTask) {
      this.mContext = mContext;
      this.task = sendTask;
      this.listener = new ResultCallback() {
         @Override
         public void onResult(String msg, String id) throws JSONException {
            JSONObject json = new JSONObject(msg);
            SolleToLog.logDebug("AgentClientImpl", "AgentClientImpl  connect " + JsonUtils.getIntFromJson(json, "type") + "  deviceId " + id + " json = " + json);
            // Only types 3 and 5 are handled; every other type is logged and dropped.
            switch (JsonUtils.getIntFromJson(json, "type")) {
               case 3:
                  NfcAgentClient.this.onDataReceived(json);
                  break;
               case 5:
                  String data = JsonUtils.getStringFromJson(json, "data");
                  if (!TextUtils.isEmpty(data)) {
                     // responded is set by a type 3 message in onDataReceived. Once that has
                     // happened, a later type 5 goes to onError instead of sending another ack.
                     if (NfcAgentClient.this.responded) {
                        SolleToApi.SolleToCallback currentCallback = NfcAgentClient.this.callback;
                        if (currentCallback != null) {
                           currentCallback.onError(data, 0);
                        }
                     } else {
                        // split on '&' and drop trailing empty parts
                        List<String> parts = Arrays.asList(data.split("&", -1));
                        // Worked example: "a&b&c&1&&" splits with limit -1 into [a, b, c, 1, "",
                        // ""] and trims to [a, b, c, 1]. If every part is empty, trimmed stays the
                        // empty list and no field is read.
                        List<String> trimmed = Collections.emptyList();
                        ListIterator<String> iterator = parts.listIterator(parts.size());
                        while (iterator.hasPrevious()) {
                           if (iterator.previous().length() != 0) {
                              // After previous(), nextIndex() is the index of the element just
                              // returned, so +1 keeps that last non-empty part in the sublist.
                              trimmed = parts.subList(0, iterator.nextIndex() + 1);
                              break;
                           }
                        }

                        String[] fields = trimmed.toArray(new String[0]);
                        if (fields.length > 2) {
                           NfcAgentClient.this.deviceId = fields[2];
                        }

                        if (fields.length > 3 && sendTask != null) {
                           sendTask.setActive("1".equals(fields[3]));
                        }

                        // The ack is built only after deviceId is stored above, because
                        // buildAckMessage needs deviceId before it adds the encrypted account
                        // fields.
                        NfcMessageManager.INSTANCE.getInstance().sendData(JsonUtils.createONetJson(2, NfcAgentClient.this.buildAckMessage()).toString());
                     }
                  } else {
                     // Empty or missing data is reported through onError with that same empty
                     // value.
                     SolleToApi.SolleToCallback currentCallback = NfcAgentClient.this.callback;
                     if (currentCallback != null) {
                        currentCallback.onError(data, 0);
                     }
                  }
                  break;
            }

         }
      };
   }

   public static final int getPort() {
      return DeviceUtil.getRandomPort();
   }

   public final boolean disconnect() {
      SolleToLog.logDebug("AgentClientImpl", "close");
      NfcMessageManager manager = NfcMessageManager.INSTANCE.getInstance();
      TransferTask currentTask = this.task;
      app.solleto.task.TransferTask session;
      SolletoDeviceHolder holder;
      String bleMac;
      String address;
      // The key is the BLE MAC without colons, for example "AA:BB:CC:DD:EE:FF" becomes
      // "AABBCCDDEEFF". It is null if any link in the chain is null. connect builds the same key,
      // so register and unregister match.
      if (currentTask != null && (session = currentTask.getSession()) != null && (holder = session.getTask()) != null && (bleMac = holder.getBleMac()) != null) {
         address = bleMac.replace(":", "");
      } else {
         address = null;
      }

      manager.unregisterClientCallback(address);
      // With the task cleared, buildAckMessage returns "" and later port and cipher calls get a
      // null task id.
      this.task = null;
      return true;
   }

   public final boolean connect(SolleToApi.SolleToCallback callback) {
      SolleToLog.logDebug("AgentClientImpl", "connect");
      NfcMessageManager.Companion messageManagerCompanion = NfcMessageManager.INSTANCE;
      NfcMessageManager manager = messageManagerCompanion.getInstance();
      TransferTask currentTask = this.task;
      app.solleto.task.TransferTask session;
      SolletoDeviceHolder holder;
      String bleMac;
      String address;
      if (currentTask != null && (session = currentTask.getSession()) != null && (holder = session.getTask()) != null && (bleMac = holder.getBleMac()) != null) {
         address = bleMac.replace(":", "");
      } else {
         address = null;
      }

      // The listener and callback are in place before the type 4 request goes out, so a reply can
      // reach them.
      manager.registerClientCallback(address, this.listener);
      P2pStateManager.getInstance().enableConnectionHolding(true, NfcTransferManager.Companion.get().getTargetDeviceId());
      this.callback = callback;
      messageManagerCompanion.getInstance().sendData(JsonUtils.createONetTypeJson(4).toString());
      return true;
   }

   /**
    * Returns "" when there is no task, when the task version is below 4, or when any step throws.
    */
   public final String buildAckMessage() {
      try {
         JSONObject json = new JSONObject();
         TransferTask currentTask = this.task;
         if (currentTask != null) {
            String deviceName = DeviceUtil.getDeviceName(SolleToApplication.getContext());
            if (currentTask.getSession().getTaskVersion() >= 4) {
               json.put("number", currentTask.getSession().getDataCount());
               json.put("version", 11);
               json.put("send", deviceName);
               if (currentTask.getSession().isAckEnabled()) {
                  json.put("has_acked", true);
               }

               String ssoid = AccountManger.Companion.getInstance().getSsoidHash();
               // Account fields are added only for an active task with a known peer deviceId and a
               // non-empty ssoid hash.
               if (currentTask.isActive() && !TextUtils.isEmpty(this.deviceId) && !TextUtils.isEmpty(ssoid)) {
                  EcdhCipherManager.getInstance().generateClientKeyPair(this.deviceId, null);
                  EcdhCipherManager cipherManager = EcdhCipherManager.getInstance();
                  String[] plainCodes = {ssoid};
                  String peerDeviceId = this.deviceId;
                  TransferTask latestTask = this.task;
                  // The returned map is keyed by plaintext, so the ssoid itself looks up its
                  // encrypted form.
                  HashMap codeMap = cipherManager.clientEncrypt(plainCodes, peerDeviceId, latestTask != null ? latestTask.getTaskId() : null);
                  if (codeMap != null) {
                     json.put("key", EcdhCipherManager.getInstance().getClientPublicCode(null));
                     json.put("account_id", codeMap.get(ssoid));
                     json.put("device_name", DeviceUtil.getBluetoothName(SolleToApplication.getContext()));
                  }

                  // Client codes are cleared even when encryption returned null.
                  EcdhCipherManager.getInstance().clearClientCodes();
               }

               SuperTouchManager.Companion superTouch = SuperTouchManager.Companion;
               json.put("is_super_touch", superTouch.getInstance().isSuperTouch());
               json.put("save_external", superTouch.getInstance().isSaveInExternal());
               CopyOnWriteArrayList list = currentTask.getSession().getDataList();
               Object type = null;
               if (list != null) {
                  // An empty list throws here, and the whole ack becomes "".
                  Data first = (Data) list.get(0);
                  if (first != null) {
                     type = first.getType();
                  }
               }

               // With org.json, putting null removes the key, so "type" is absent when no data
               // type is known.
               json.put("type", type);
               SolleToLog.logDebug("AgentClientImpl", "ble ack send " + deviceName);
               return json.toString();
            }
         }
      } catch (Throwable throwable) {
         SolleToLog.logError("AgentClientImpl", throwable.toString());
      }

      return "";
   }

   public final void onDataReceived(JSONObject json) {
      this.responded = true;
      String result = JsonUtils.getStringFromJson(json, "data");
      SolleToApi.SolleToCallback currentCallback = this.callback;
      if (currentCallback != null) {
         currentCallback.onDeviceFound(result);
      }

   }

   public final boolean requestReadMessage(int msgId) {
      SolleToLog.logDebug("AgentClientImpl", "requestReadMessage " + msgId);
      TransferTask currentTask = this.task;
      app.solleto.task.TransferTask session;
      SolletoDeviceHolder holder;
      String bleMac;
      if (currentTask != null && (session = currentTask.getSession()) != null && (holder = session.getTask()) != null) {
         bleMac = holder.getBleMac();
      } else {
         bleMac = null;
      }

      NfcTransferManager.Companion transferCompanion = NfcTransferManager.Companion;
      // The NFC server route is used only when this MAC allows NFC transfer and P2P is disabled in
      // settings. Otherwise the type 4 request is sent again. This MAC keeps its colons.
      if (transferCompanion.get().canTransferByNfc(bleMac) && !SettingUtils.isP2pEnabled(SolleToApplication.getContext())) {
         NfcTransferManager transferManager = transferCompanion.get();
         TransferTask latestTask = this.task;
         transferManager.startServer(latestTask != null ? latestTask.getTaskId() : null);
      } else {
         NfcMessageManager.INSTANCE.getInstance().sendData(JsonUtils.createONetTypeJson(4).toString());
      }

      return true;
   }

   public final void sendP2pCommand(NetworkInfo2 bleCommandInfo, boolean justConnect) {
      try {
         SolleToLog.logDebug("AgentClientImpl", "sendP2pCommand");
         JSONObject jsonParam = new JSONObject();
         jsonParam.put("freq", bleCommandInfo.getP2pFrequency());
         jsonParam.put("version", 11);
         // The port stays 0 when the peer does not support random ports.
         int port = 0;
         if (bleCommandInfo.isSupportRandomPort()) {
            TransferTask currentTask = this.task;
            boolean acked = false;
            if (currentTask != null) {
               app.solleto.task.TransferTask session = currentTask.getSession();
               acked = session != null && session.isAckEnabled();
            }

            // A task without ack gets its own port. Ack-enabled or task-less sends use the shared
            // socket port, with getPort as the supplier.
            if (currentTask != null && !acked) {
               // reuse the port bound to this task, or allocate one for it
               TransferTask latestTask = this.task;
               port = SolleToGlobalUtils.getInstance().getPortByTaskId(latestTask != null ? latestTask.getTaskId() : null);
               // A port of 0 or below means none is bound to this task yet.
               if (port <= 0) {
                  latestTask = this.task;
                  port = SolleToGlobalUtils.getInstance().applyPort(latestTask != null ? latestTask.getTaskId() : null);
               }
            } else {
               port = SolleToGlobalUtils.getInstance().getOrSetSocketPort(() -> getPort());
            }
         }

         jsonParam.put("port", port);
         jsonParam.put("is_static", bleCommandInfo.isStaticIp());
         jsonParam.put("justConnectP2p", justConnect);
         // With a server public code, mac, ssid and psk go out encrypted together with the client
         // key. If encryption returns null, all four keys are omitted. Without a server code they
         // are sent in plaintext.
         if (!TextUtils.isEmpty(bleCommandInfo.getSerPubCode())) {
            EcdhCipherManager cipherManager = EcdhCipherManager.getInstance();
            String serPubCode = bleCommandInfo.getSerPubCode();
            TransferTask latestTask = this.task;
            cipherManager.generateClientKeyPair(serPubCode, latestTask != null ? latestTask.getTaskId() : null);
            EcdhCipherManager encryptManager = EcdhCipherManager.getInstance();
            String[] plainCodes = {bleCommandInfo.getNetworkMac(), bleCommandInfo.getNetworkName(), bleCommandInfo.getPassPhrase()};
            String peerCode = bleCommandInfo.getSerPubCode();
            latestTask = this.task;
            HashMap mappingCode = encryptManager.clientEncrypt(plainCodes, peerCode, latestTask != null ? latestTask.getTaskId() : null);
            if (mappingCode != null) {
               jsonParam.put("mac", mappingCode.get(bleCommandInfo.getNetworkMac()));
               jsonParam.put("ssid", mappingCode.get(bleCommandInfo.getNetworkName()));
               jsonParam.put("psk", mappingCode.get(bleCommandInfo.getPassPhrase()));
               EcdhCipherManager keyManager = EcdhCipherManager.getInstance();
               latestTask = this.task;
               jsonParam.put("key", keyManager.getClientPublicCode(latestTask != null ? latestTask.getTaskId() : null));
            }

            // Codes are cleared whether or not encryption succeeded.
            EcdhCipherManager.getInstance().clearClientCodes();
         } else {
            jsonParam.put("mac", bleCommandInfo.getNetworkMac());
            jsonParam.put("ssid", bleCommandInfo.getNetworkName());
            jsonParam.put("psk", bleCommandInfo.getPassPhrase());
         }

         // Type 7 carries the P2P parameters. onStart fires only after the send.
         NfcMessageManager.INSTANCE.getInstance().sendData(JsonUtils.createONetJson(7, jsonParam.toString()).toString());
         SolleToApi.SolleToCallback currentCallback = this.callback;
         if (currentCallback != null) {
            currentCallback.onStart();
         }
      } catch (Throwable throwable) {
         // Rethrows the original throwable, including JSONException, without wrapping it.
         throw sneakyThrow(throwable);
      }
   }

   public final void sendCode(int status) {
      // Type 11 reports the sender state with the given status.
      NfcMessageManager.INSTANCE.getInstance().sendData(JsonUtils.createSenderStateJson(11, status).toString());
   }

   // rethrows checked exceptions without declaring them
   @SuppressWarnings("unchecked")
   private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
      throw (T) thrown;
   }

   public static final class Companion {
      public Companion() {
      }
   }
}
