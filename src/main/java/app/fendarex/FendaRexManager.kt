package app.fendarex

import android.content.Context
import app.solleto.RomUpdateListManager
import app.share.Logger2
import app.stats.TaskStatsCollector
import com.oplus.solleto.SolleToApplication
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * 发送端
 */
class FendaRexManager private constructor(
    private val config : FendaRexState, private val deviceInfo :WifiInvokeManager
) : FendaRexManager2(config,deviceInfo) {

    companion object {
        private var instance : FendaRexManager? =null

        /**
         * 单例入口
         */
        fun get(): FendaRexManager {
            if (instance != null) {
                return instance!!
            }
            // Checked again under the lock, so two racing first callers create only one instance.
            synchronized(this) {
                if (instance != null) {
                    return instance!!
                }
                instance = FendaRexManager(
                    FendaRexState(true, false, false, false, 0, false, 0L, false, false, 0L, false),WifiInvokeManager(SolleToApplication.getAppContext()))
            }
            return instance!!
        }
    }

    /**
     * The sender is created on the first getSender call and reused after that.
     */
    private val senderLazy = lazy {
        // 该Manager拥有创建Sender角色实例的能力
        FendaRexHelper(deviceInfo)
    }

    // 父Tag + 发送端后缀
    private val tagName = super.logTag + "-Sender"

    /**
     * 更新对端支持状态
     * @param peerType Int 设备类型
     * @param isSupport Boolean 是否支持
     */
    override fun setPeerSupportFendaRex(peerType: Int, isSupport: Boolean) {
        // Peer type 0 records whether this device supports the feature.
        if (peerType == 0) {
            // 记录本机是否支持
            config.setSupport(getSender().isSupported())
        }
        registerWifiStateBroadcast()
        // 调用父类
        super.setPeerSupportFendaRex(peerType, isSupport)
    }

    /**
     * 启动发送端CAC探测
     */
    fun startSenderProbe() {
        // Probes only when the sender is the ex version and this side is not. It is launched so
        // the caller does not block.
        if (!isExVersion && getSender().isExVersion) {
            coroutineScope.launch {
                getSender().probe()
            }
        }
    }

    /**
     * A peer that syncs over the beacon is near, so a transfer may follow: the CAC probe starts
     * ahead of it.
     */
    fun onBeaconSyncDeviceFound() {
        startSenderProbe()
    }

    /** Whether the last enable of the 5G 160M link succeeded. */
    fun isEnabled() = FendaRexManager2.enableStateHolder().isEnabled()

    fun is5G160MSupported():Boolean {
        val supported = config.getEnableReadyState()
        Logger2.d(logTag, "canUsing5G160M isSupport $supported")
        return supported
    }

    fun checkFendaRexSupport(fileSize: Long) {
        val fileSizeThreshold =  getFileSizeThreshold()
        // The threshold is in bytes. The log below shows the file size in whole MB.
        if (fileSize >= fileSizeThreshold) {
            if (!isDeviceSupported()) {
                Logger2.w(logTag, "current device not support FendaRex.")
                return
            }
            if (isExVersion) {
                return
            }
            Logger2.d(logTag, "checkSupportP2p5G160M")
            getSender().checkSupport(isExVersion, config.isPendingFendaRex())
        } else {
            Logger2.w(logTag, "checkSupportFendaRex fileSize[${fileSize / (1024 * 1024)}] < threshold.")
        }
    }

    /**
     * 直接分享时检查 FendaRex 支持状态，不需要文件大小阈值条件
     */
    fun checkDirectShareSupport() {
        if (!isDeviceSupported()) {
            Logger2.w(logTag, "current device not support FendaRex.")
            return
        }
        if (isExVersion) {
            return
        }
        // 直接分享：不做文件大小阈值检查
        Logger2.d(logTag, "checkSupportP2p5G160M for direct share (ignore file size)")
        getSender().checkSupport(isExVersion, config.isPendingFendaRex())
    }

    /**
     * 延迟 500ms 后执行 [checkDirectShareSupport]
     */
    fun scheduleDirectShareCheck() {
        coroutineScope.launch {
            delay(500)
            checkDirectShareSupport()
        }
    }

    fun enableFendaRex(fileSize: Long, function: () -> Unit) : Boolean {
        val verified = verifyEnableConditions(fileSize, config.isPeerOnlyWifi())
        config.setEnableReadyState(verified)
        // function runs on every path: right away on failure, after enabling when wifi-only, or
        // after the CAC wait otherwise.
        if (!verified) {
            function()
            return false
        } else {
            if (config.isPeerOnlyWifi()) {
                val code = invokeEnableFendaRex(config.getPeerType())
                FendaRexManager2.enableStateHolder().updateState(code)
                function()
            } else {
                coroutineScope.launch {
                    // Up to 3 checks 100 ms apart. The enable in the callback runs even if CAC
                    // never passes.
                    waitForCacCheck(100, 3,
                        { getSender().getWifiHelper().isCacPassed() },
                        {
                            val code = invokeEnableFendaRex(config.getPeerType())
                            FendaRexManager2.enableStateHolder().updateState(code)
                            Logger2.d(logTag, "enableP2p5G160M (fileSize = $fileSize) enableState=$code")
                        }
                    )
                    function()
                }
            }
        }
        // True means the conditions passed. The enable itself may still be running.
        return true
    }

    fun getFendaRexState():Int {
        return if (config.getEnableReadyState()) {
            // Codes: 1 ready with Wi-Fi 7, 3 ready only, 2 Wi-Fi 7 only, 0 neither.
            // setPeerSupportFendaRex decodes fsCode the same way.
            if (config.isLocalSupportWifi7()) 1 else 3
        } else {
            if (config.isLocalSupportWifi7()) 2 else 0
        }
    }

    fun getSender():FendaRexHelper {
        return senderLazy.value
    }


    fun getFileSizeThreshold(): Long {
        var threshold = RomUpdateListManager.getP2p5g160MTransferThreshold(SolleToApplication.getAppContext().applicationContext)
        // A negative configured value falls back to 500 MB, which is 524,288,000 bytes.
        threshold = if (threshold < 0) 500 else threshold
        return threshold * 1024L * 1024L
    }

    fun isPeerWifi7Supported(): Boolean {
        return config.isPeerSupportWifi7()
    }

    fun isDeviceSupported(): Boolean {
        return isCapabilityEnabled(1)
    }

    fun setEnabledState(isEnable: Boolean) {
        config.setLocalSupportWifi7(isEnable)
    }

    /**
     * 保存对端的FastShare支持状态
     *
     * @param isSender Boolean 发送端
     * @param fsCode Int 对端的FastShare能力码
     */
    fun setPeerSupportFendaRex(isSender:Boolean, fsCode:Int) {
        config.setSender(isSender)
        val result = isFendaRexSupported(1,1)
        Logger2.d(logTag, "setPeerSupportFendaRex isSender=$isSender fsCode=$fsCode result = $result")
        TaskStatsCollector.getInstance().putTaskInfo("solleto_fast_share_support", result.toString())
        registerWifiStateBroadcast()
        // fsCode 1 or 2 means the peer has Wi-Fi 7. fsCode 1 or 3 means the peer supports
        // FendaRex, so 1 means both.
        config.setPeerSupportWifi7(fsCode == 1 || fsCode == 2)
        val fast = fsCode == 1 || fsCode == 3
        // 收集iOS 对端的FastShare状态
        TaskStatsCollector.getInstance().putTaskInfo("solleto_ios_support_fast_share", fsCode.toString())
        TaskStatsCollector.getInstance().putTaskInfo("solleto_receive_vender", "800")
        // 调用父类
        super.setPeerSupportFendaRex(1, fast)
    }

    /**
     * 仅在尚未记录总大小时更新
     * @param size Long 文件的大小（单位Byte）
     */
    fun updateTransferredSize(size: Long) {
        Logger2.d(logTag, "updateTransferredFileTotalSize update total size $size")
        // Long.MAX_VALUE marks "no size recorded yet". Only the first real size is kept, and
        // MAX_VALUE input is ignored.
        if (config.getFileSize() == Long.MAX_VALUE && size != Long.MAX_VALUE) {
            config.setFileSize(size)
        }
    }

    /**
     * 验证基本FastShareManager的启动环境
     * @param size Long
     * @return Boolean
     */
    fun verifyEnableConditions(size: Long, onlyWifi: Boolean): Boolean {
        // 能力检测
        if (!isDeviceSupported()) {
            Logger2.w(logTag, "current device not support FendaRex.")
            return false
        }

        // 非仅wifi模式，检验大小
        if (!onlyWifi) {
            // This check runs before the file size is recorded, so files under the threshold are
            // never stored.
            val threshold = getFileSizeThreshold()
            if (size < threshold) {
                Logger2.w(logTag, "not support enable, because the file size (<${getFileSizeThreshold()} MB)")
                config.sendEnableResult(0, 3)
                return false
            }
        }
        // 记录文件大小
        config.setFileSize(size)
        // 检验本机支持
        if (!config.isSupport()) {
            val msg = "not support enable, because this Device not support"
            Logger2.w(logTag, msg)
            return false
        }
        // 校验对方支持
        if (!config.isPeerSupport()) {
            val msg = "not support enable, because the peer device not support"
            Logger2.w(logTag, msg)
            return false
        }
        // 非仅WiFi模式下检查CAC信号
        if (!onlyWifi && !isExVersion && getSender().getWifiHelper().isCacSignalFull()) {
            Logger2.w(logTag, "not support enable, because Radar CAC signal full.")
            config.sendEnableResult(0, 2)
            return false
        }
        // When the peer type requires dropping Wi-Fi, cellular must be available to carry the
        // network.
        if (FendaRexManager2.isWifiConnected() && isNeedDisconnectWifi(config.getPeerType())) {
            if (!hasCellularNetwork()) {
                Logger2.w(logTag, "verifyEnableEnv fail. currentCellularState is false")
                return false
            }
            val applicationContext: Context = SolleToApplication.getAppContext()
            checkNetworkState(applicationContext)
        }
        return true
    }

    /**
     * 循环方式检查CAC结果
     */
    suspend fun waitForCacCheck(timeoutMs: Long, retryCount: Int,
                                checkCallback: (Int) -> Boolean, callback: () -> Unit)  = withContext(Dispatchers.Default) {
        var count = 0
        while (count < retryCount) {
            // Each attempt is awaited right away, so attempts never overlap.
            val checkResult = async  {
                // 验证CAC信号
                if (checkCallback.invoke(count)) {
                    // Returning retryCount ends the loop on the first pass.
                    return@async retryCount // 检查通过，直接退出循环
                }
                // 延迟后检查下一次
                Logger2.d(logTag, "waitCacCheckResult delay check 100ms")
                delay(timeoutMs)
                ++count
            }.await()
            count = checkResult
        }
        // Runs after a pass or after all retries run out.
        callback.invoke()
    }

    override fun disableP2p5G160M(): Boolean {
        val disable = super.disableP2p5G160M()
        // The parent disable always runs. Tracking and reset happen only when this device supports
        // the feature.
        if (!config.isSupport()) {
            return disable
        }
        config.sendTransferTrackLog(disable)
        config.reset()
        return disable
    }

    /**
     * 接口所使用的Tag由此决定
     * @return String
     */
    override val logTag: String
        get() = tagName
}
