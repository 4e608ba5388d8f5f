package app.share

import android.content.Context
import android.net.wifi.p2p.WifiP2pGroup
import android.net.wifi.p2p.WifiP2pInfo
import android.net.wifi.p2p.WifiP2pManager
import app.accesspoint.AccessPointManager
import app.accessory.AccessPointStatus
import app.solleto.RomUpdateListManager
import app.solleto.device.SolletoDeviceHolder
import app.p2p2.P2pAgentToDevice
import app.timeout.DeviceManager
import app.timeout.SolletoDevice
import ble.AdvertiseFlags
import com.oplus.solleto.SolleToApplication
import com.oplus.solleto.nfc.NfcMessageManager
import com.oplus.solleto.nfc.SuperTouchManager
import com.oplus.solleto.ui.ConflictDialogActivity
import com.oplus.pantaconnect.sdk.DeviceType
import com.oplus.pantaconnect.sdk.PlatformInitialization
import com.oplus.pantaconnect.sdk.connection.ConnectionType
import com.oplus.pantaconnect.sdk.connection.VLinkType
import com.oplus.pantaconnect.sdk.connectionservice.connection.ConnectionService
import com.oplus.pantaconnect.sdk.connectionservice.connection.DeviceState
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import sendtask.AccessoryType

/**
 * Singleton that checks whether Wi-Fi P2P is already in use and reports an Int state to every
 * callback queued since the last result.
 */
class P2PStatusManager {
    companion object {
        private const val TAG = "P2PStatusManager"
        @Volatile
        private var instance: P2PStatusManager? = null
        @JvmStatic
        fun getShared(): P2PStatusManager {
            if (instance == null) {
                instance = P2PStatusManager()
            }
            return instance as P2PStatusManager
        }
    }

    private var mManager: WifiP2pManager? = null
    private var mChannel: WifiP2pManager.Channel? = null
    private var dialog: Job? = null
    private val callbacks = ArrayList<ResultCallback?>()

    interface ResultCallback {
        fun onResult(res: Int)
    }

    fun queryP2POccupied(callback: ResultCallback?, showDialog: Boolean, key: String?) {
        queryP2POccupiedQuiet(callback, showDialog, key,false)
    }

    fun queryP2POccupiedAlias(callback: ResultCallback?, showDialog: Boolean, quiet: Boolean) {
        queryP2POccupiedQuiet(callback, showDialog, null, quiet)
    }

    fun queryP2POccupiedQuiet(callback: ResultCallback?, showDialog: Boolean,
                                                key: String?, quiet: Boolean) {
        Log.d(TAG, "queryP2pOccupiedWithDialog start!")
        if (!RomUpdateListManager.isCommonShareSwitch(SolleToApplication.getAppContext())) {
            // With the common share switch off, the caller gets 0 at once and is never queued.
            callback?.onResult(0)
            return
        }
        synchronized(callbacks) {
            callbacks.add(callback)
        }
        // Only the previous job is cancelled. Its callback stays in callbacks and receives
        // whichever result is delivered next, because notifyResult answers every queued callback.
        dialog?.cancel()
        Log.d(TAG, "queryP2POccupiedWithDialog showDialog:$showDialog")
        dialog = CoroutineScope(Dispatchers.Default + SupervisorJob()).launch {
            val groupInfo = requestGroupInfo()
            var p2pState = 0
            var status = 0
            var shouldResultDirectly = true
            if (groupInfo == null) {
                SettingUtils.putSolleToP2pState(SolleToApplication.getAppContext(), 0)
            } else {
                // A client-less group we own leaves p2pState and status at 0, so the query ends
                // with result 0 unless a dialog branch below returns first.
                if (groupInfo.isGroupOwner && (groupInfo.clientList == null || groupInfo.clientList!!.isEmpty())) {
                    val isNfcTask = NfcMessageManager.getInstance().isAgentConnected()
                    val accessPointManager = AccessPointManager
                    val isExternalGo = accessPointManager.getInstance().getStatus() != AccessPointStatus.ACCESS_POINT_CREATED_STATUS
                    Log.d(TAG, "remove empty group, isNfcTask: $isNfcTask, "
                          + "isExternalGo: $isExternalGo")
                    if ( showDialog && (isNfcTask || isExternalGo)) {
                        accessPointManager.getInstance().disconnect(AccessoryType.P2P)
                        // Pauses 100 ms after the disconnect, before the band and hotspot checks
                        // below run.
                        delay(100L)
                    }
                } else {
                    val castState = SettingUtils.getCastConnectionState(SolleToApplication.getAppContext())
                    p2pState = getP2PConnectionState(key, castState, groupInfo)
                    Log.d(TAG, "isGroupOwner ${groupInfo.isGroupOwner} " +
                        "clientList ${groupInfo.clientList == null || groupInfo.clientList!!.isEmpty()}" +
                        " p2pStatus $p2pState ")
                    if (p2pState == 1) {
                        // Example: castState 150 gives 1, castState 201 or 320 gives 2, and
                        // castState 250 gives 4.
                        status = if (castState <= 199) {
                            1
                        } else if (castState >= 200
                            && castState < 202
                            || castState >= 310) {
                            2
                        } else {
                            4
                        }
                        // When a dialog is requested, showConflictDialog does not answer the
                        // callback, so it stays queued until notifyResult runs.
                        shouldResultDirectly = !showDialog
                    } else if (p2pState == 5) {
                        status = 5
                        shouldResultDirectly = !showDialog
                    }
                }
            }
            val context = SolleToApplication.getAppContext()
            // This returns without notifying, so the callback stays queued while conflict dialog 3
            // is shown.
            if (isP2pBandAvailable(context, DeviceManager.getInstance().getDevice(key))) {
                if (WifiUtils.isWifiApEnabled && !quiet && showDialog) {
                    ConflictDialogActivity.startConflictDialogActivity(SolleToApplication.getAppContext(), 3)
                    return@launch
                }
            }
            Log.d(TAG, "p2pStatus $p2pState  mode $status  " +
                    "shouldResultDirectly $shouldResultDirectly")
            // Quiet callers get 0 without any dialog when canConcurrentSap is false.
            if (quiet) {
                if (!canConcurrentSap(SolleToApplication.getAppContext(), DeviceManager.getInstance().getDevice(key))) {
                    notifyResult(0)
                    Log.d(TAG, "p2p sap concurrent, not display dialog")
                    return@launch
                }
            }
            showConflictDialog(showDialog, p2pState, status, shouldResultDirectly)
        }
    }

    /**
     * are two device P2P connect can be reused
     *
     * @param targetDeviceId
     * @return true, can reuse the p2p connection
     */
    fun canReuseP2p(targetDeviceId: String?): Boolean {
        // check system P2P wether is enable
        // if enable, not reuse p2p channel
        if (SettingUtils.isP2pEnabled(SolleToApplication.getAppContext())) {
            // When system P2P is enabled, nothing is reused, whatever the target.
            return false
        }
        Log.d(TAG, "check reuse device: $targetDeviceId")
        // A null target skips the online scan and goes straight to hasImplicitP2pConnection(null).
        targetDeviceId?.run {
            val onlineDevices = P2pStateManager.getInstance().getOnlineDevices()
            for (onlineDevice in onlineDevices) {
                Log.d(TAG, "onlineDevice ${onlineDevice.protocolDeviceId}")
                if (onlineDevice.connectedTypes.contains(ConnectionType.P2P)
                    && onlineDevice.deviceState == DeviceState.CONNECTED
                    && targetDeviceId == onlineDevice.protocolDeviceId) {
                    Log.d(TAG, "canReuseONetP2p " +
                            FileUtils.maskText(targetDeviceId))
                    return true
                }
            }
        }
        return P2pAgentToDevice.INSTANCE.hasImplicitP2pConnection(targetDeviceId)

    }

    fun canConcurrentSap(context: Context, device: SolletoDeviceHolder?): Boolean {
        val concurrencyState = OSdkUtils.getSapP2pConcurrentSupported(context, 102, 1, 1)
        // 0xFFFFFFFF.toInt() is -1, so this is true only for -1 or 0.
        return concurrencyState == 0xFFFFFFFF.toInt() || concurrencyState == 0
    }

    /**
     * Suspends until GroupInfoCallback resumes with the group, or with null when there is none.
     */
    suspend fun requestGroupInfo(): WifiP2pGroup? {
        return suspendCancellableCoroutine { cont ->
            try {
                // The manager and channel are fetched once and shared with requestConnectionInfo.
                if (mManager == null) {
                    mManager = WifiP2pHelper.p2pManager
                    mChannel = WifiP2pHelper.p2pChannel
                }
                mManager?.requestGroupInfo(mChannel, GroupInfoCallback(cont))
            } catch (e: Throwable) {
                Log.e(TAG, "requestGroupInfo $e")
                // A query that failed has no group to report; left unanswered it would hang the check.
                if (cont.isActive) cont.resume(null, null)
            }
        }
    }

    suspend fun requestConnectionInfo(): WifiP2pInfo? {
        return suspendCancellableCoroutine { cont ->
            try {
                if (mManager == null) {
                    mManager = WifiP2pHelper.p2pManager
                    mChannel = WifiP2pHelper.p2pChannel
                }
                mManager?.requestConnectionInfo(mChannel, ConnectionInfoCallback(cont))
            } catch (e: Throwable) {
                Log.e(TAG, "requestGroupInfo $e")
                if (cont.isActive) cont.resume(null, null)
            }
        }
    }

    fun removeGroup(listener: WifiP2pManager.ActionListener? = null) {
        SettingUtils.putSolleToP2pState(SolleToApplication.getAppContext(), 0)
        // State 0 is stored before knowing whether a group exists or whether removal succeeds.
        CoroutineScope(Dispatchers.Default + SupervisorJob()).launch {
            val group = requestGroupInfo()
            if (group != null) {
                mManager?.removeGroup(mChannel, RemoveGroupListener(listener))
            }
        }
    }

    fun addCallback(callback: ResultCallback?) {
        synchronized(callbacks) {
            callbacks.add(callback)
        }
        // The callback is answered by the next notifyResult, not by this call.
        ConflictDialogActivity.startConflictDialogActivity(SolleToApplication.getAppContext(), 3)
    }

    class GroupInfoCallback(private val cont: CancellableContinuation<WifiP2pGroup?>):
        WifiP2pManager.GroupInfoListener
    {
        override fun onGroupInfoAvailable(group: WifiP2pGroup?) {
            val isGroupOwner = group?.isGroupOwner
            // -1 marks a null group or client list, which differs from an empty list (0).
            val clientListSize = group?.clientList?.size ?: -1
            Log.d(TAG, " requestGroupInfo $isGroupOwner " +
                    " clientList $clientListSize")
            cont.resume(group, null)
        }
    }

    class ConnectionInfoCallback(private val cont: CancellableContinuation<WifiP2pInfo?>):
        WifiP2pManager.ConnectionInfoListener
    {
        override fun onConnectionInfoAvailable(info: WifiP2pInfo?) {
            Log.d(TAG, "onConnection")
            cont.resume(info, null)
        }
    }

    class RemoveGroupListener(private val listener: WifiP2pManager.ActionListener?):
        WifiP2pManager.ActionListener {
        override fun onSuccess() {
            listener?.onSuccess()
            Log.d(TAG, "removeGroup onSuccess")
        }
        override fun onFailure(reason: Int) {
            listener?.onFailure(reason)
            Log.d(TAG, "removeGroup onFailure $reason")
        }
    }

    private suspend fun getP2PConnectionState(
        key: String?,
        castConnectionState: Int,
        groupInfo: WifiP2pGroup
    ): Int {
        Log.d(TAG, "getCastConnectionState $castConnectionState")
        // The order decides the state. Reuse (3) wins even over an active cast (1), then PC link
        // (5), system or share-created P2P (0), virtual P2P (2), and otherwise 4.
        return if (canReuseP2p(key)) {
            3
        } else if (castConnectionState > 0) {
            1
        } else if (isPcP2pConnected()) {
            5
        }else if (SettingUtils.isP2pEnabled(SolleToApplication.getAppContext())
            || SuperTouchManager.getInstance().isCreateP2pByShare()) {
            SettingUtils.putSolleToP2pState(SolleToApplication.getAppContext(), 1)
            resolveGroupOwnerAddress(groupInfo)
            0
        } else if (SettingUtils.isVirtualP2pOn(SolleToApplication.getAppContext())) {
            2
        } else {
            4
        }
    }

    fun isP2pBandAvailable(context: Context, device: SolletoDeviceHolder?): Boolean {
        val sapConcurrentSupported = OSdkUtils.getSapP2pConcurrentSupported(context, 101, 1, 1)
        // For -1, a band counts as available only while the hotspot is on. For 0, it is always
        // available.
        if (sapConcurrentSupported == 0xFFFFFFFF.toInt()) {
            if (WifiUtils.isWifiApEnabled) {
                Log.w(TAG, "is WifiAp Enabled")
                return true
            }
            return false
        } else if (sapConcurrentSupported == 0) {
            return true
        }
        // Other values are judged from the peer's BLE flags. A device that is not an SolletoDevice
        // yields false.
        if (device is SolletoDevice) {
            val bleAdvFlags = device.getBleAdvFlags()
            Log.i(TAG, "device is SolletoDeviceExt, bleAdvFlags = $bleAdvFlags")
            if (!AdvertiseFlags.hasBit40OrBit20(bleAdvFlags)) {
                Log.i(TAG, "no band available")
                return false
            }
            // For 1, this is true only if the peer has bit 20 but not bit 40. For 2, it is true
            // only if the peer has bit 40 but not bit 20. Any other combination falls through to
            // false.
            if (sapConcurrentSupported == 1
                && !AdvertiseFlags.hasBit40(bleAdvFlags)
                && AdvertiseFlags.hasBit20(bleAdvFlags) ){
                Log.w(TAG, "sender 2.4G band available " +
                        "but receiver 2.4G not available")
                return true
            } else if (sapConcurrentSupported == 2
                && !AdvertiseFlags.hasBit20(bleAdvFlags)
                && AdvertiseFlags.hasBit40(bleAdvFlags)) {
                Log.w(TAG, "sender 5G band available " +
                            "but receiver 5G not available")
                return true
            }
        }
        return false
    }

    fun isPcP2pConnected(): Boolean {
        try {
            if (!PlatformInitialization.isSupportPTC()) {
                Log.d(TAG, "not Support PTC")
                return false
            }
            val conn = ConnectionService.create().getDisplayDeviceList().get()
            // A PC counts as connected if P2P appears either in connectedTypes or as its
            // vLinkType.
            return conn.any {
                it.deviceState == DeviceState.CONNECTED
                && (it.connectedTypes.contains(ConnectionType.P2P)
                    || VLinkType.P2P == it.vLinkType)
                && it.deviceType == DeviceType.PC
            }
        } catch (e: Throwable) {
            Log.e(TAG, "isPcP2PConnect $e")
        }
        return false
    }

    private suspend fun resolveGroupOwnerAddress(group: WifiP2pGroup) {
        val WifiP2pManager = SuperTouchManager.getInstance()
        val isGroupOwner = group.isGroupOwner
        // As group owner, the stored host address is cleared. As a client, an address already
        // stored is kept.
        if (isGroupOwner || !WifiP2pManager.getHostAddress().isNullOrEmpty()) {
            if (isGroupOwner) {
                WifiP2pManager.setHostAddress(null)
            }
            return
        }
        // A null connection info leaves the stored address untouched.
        var connectionInfo = requestConnectionInfo() ?: return
        var hostAddress = connectionInfo.groupOwnerAddress?.hostAddress
        if (hostAddress != null) {
            WifiP2pManager.setHostAddress(hostAddress)
            return
        }
        // The second attempt stores whatever it gets, including null.
        delay(200L)
        connectionInfo = requestConnectionInfo() ?: return
        hostAddress = connectionInfo.groupOwnerAddress?.hostAddress
        WifiP2pManager.setHostAddress(hostAddress)
    }
    
    private fun showConflictDialog(showDialog: Boolean, p2pState: Int, status: Int,
                                   shouldResultDirectly: Boolean) {
        if (showDialog && (p2pState == 1
                        || p2pState == 5
                        || p2pState == 4)) {
            ConflictDialogActivity.startConflictDialogActivity(SolleToApplication.getAppContext(), status)
        }
        // For states 1 and 5 with a dialog, this is false, so the callbacks are not answered here.
        if (shouldResultDirectly) {
            notifyResult(p2pState)
        }
    }

    fun notifyResult(result: Int) {
        Log.d(TAG, "onResult $result ${callbacks.size}")
        try {
            synchronized(callbacks) {
                for (callback in callbacks) {
                    callback?.onResult(result)
                }
                // Clearing after delivery means each queued callback receives at most one result.
                // Null entries are stored but skipped.
                callbacks.clear()
            }
        } catch (e: Throwable) {
            Log.exception(TAG, e)
        }

    }
}
