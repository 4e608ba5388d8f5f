package app.fendarex

import android.annotation.SuppressLint
import android.content.Context
import android.net.wifi.OplusWifiManager
import app.share.Logger2
import com.oplus.direct.PreCacResultCb
import java.lang.reflect.Method
import java.lang.reflect.Proxy
import java.util.concurrent.Executor

@SuppressLint("PrivateApi")
class WifiInvokeManager(private val context: Context) {

    companion object {

        private const val TAG = "WifiInvokeManager"

        private fun onPreCacResultHandler(
            consumer: (Int) -> Unit,
            p: Any?,
            method: Method,
            args: Array<out Any?>?
        ) {
            val name = method.name
            // Only onPreCacResultReport reaches the consumer. Any other method called on the proxy
            // is ignored here.
            when {
                "onPreCacResultReport" == name -> {
                    // 无参数时不回调
                    if (args!!.isNotEmpty()) {
                        // A null first argument and any value that does not parse as an integer
                        // both become 0. For example "3" gives 3, and null or "abc" gives 0.
                        val errorCode = (args[0])?.toString()?.toIntOrNull() ?: 0
                        consumer(errorCode)
                    }
                }
            }
        }

        private fun onPreCacResultIntHandler(
            consumer: (Int) -> Unit,
            p: Any?,
            method: Method,
            args: Array<out Any>?
        ) {
            val name = method.name
            when {
                "onPreCacResultReport" == name -> {
                    // 无参数时不回调
                    if (args!!.isNotEmpty()) {
                        // This variant treats the first argument as non-null. A non-numeric value
                        // still falls back to 0.
                        val errorCode = args.first().toString().toIntOrNull() ?: 0
                        consumer(errorCode)
                    }
                }
            }
        }
    }

    /**
     * This returns null when PreCacResultCb is absent at runtime, so callers skip the
     * callback-based calls.
     */
    private fun loadPreCacResultCb(): Class<*>? = runCatching {
        PreCacResultCb::class.java
    }.onFailure {
        Logger2.logDebug(TAG, it.toString())
    }.getOrNull()


    /**
     * 检查是否支持P2P 5G 160M
     *
     * @param callbackExecutor 回调的线程池
     * @param withCallback     是否使用回调
     * @param callback         检测回调
     */
    fun checkSupportP2p5G160M(
        callbackExecutor: Executor?,
        withCallback: Boolean,
        callback: ((Int) -> Unit)?
    ): Result<Any?> {
        // A missing method, an invocation error or a return value that is not Boolean all end up
        // as a failed Result and are logged.
        return runCatching {
            // If the callback interface cannot be loaded, the platform method is never called and
            // the result is false.
            loadPreCacResultCb()?.let { cbClass ->
                (getWifiManager().javaClass).getDeclaredMethod(
                    "checkSupportP2p5G160M",
                    Executor::class.java,
                    cbClass,
                    Boolean::class.java
                ).run {
                    // Without all three of withCallback, an executor and a callback, the check
                    // runs with a null executor, a null callback and false.
                    if (!withCallback || callbackExecutor == null || callback == null) {
                        invoke(getWifiManager(), null, null, false)
                    } else {
                        val pcb = callback
                        // The proxy is created with the manager's class loader so that it can
                        // implement the callback interface. Every report is forwarded on
                        // callbackExecutor.
                        invoke(
                            getWifiManager(),
                            callbackExecutor,
                            Proxy.newProxyInstance(
                                getWifiManager().javaClass.classLoader,
                                arrayOf<Class<*>>(cbClass)
                            ) { proxy, method, args ->
                                onPreCacResultHandler(pcb, proxy, method, args)
                            },
                            true
                        )
                    }
                } as Boolean
            } ?: false
        }.onFailure {
            Logger2.logError(TAG, it)
        }
    }

    /**
     * 检查是否支持share 5G 160M
     *
     * @param callbackExecutor 回调的线程池
     * @param withCallback     是否使用回调
     * @param callback         检测回调
     */
    fun checkSupportShare5G160m(
        callbackExecutor: Executor?,
        withCallback: Boolean,
        callback: ((Int) -> Unit)?
    ): Result<Any?> {
        return runCatching {
            // Unlike the P2P variant, this result is read as Int, and 0 is the fallback when the
            // callback interface is missing.
            loadPreCacResultCb()?.let { cbClass ->
                (getWifiManager().javaClass).getDeclaredMethod(
                    "checkSupportShare5G160m",
                    Executor::class.java,
                    cbClass,
                    Boolean::class.java
                ).run {
                    if (!withCallback || callbackExecutor == null || callback == null) {
                        invoke(getWifiManager(), null, null, false)
                    } else {
                        val pcb = callback
                        invoke(
                            getWifiManager(),
                            callbackExecutor,
                            Proxy.newProxyInstance(
                                getWifiManager().javaClass.classLoader,
                                arrayOf<Class<*>>(cbClass)
                            ) { proxy, method, args ->
                                onPreCacResultIntHandler(pcb, proxy, method, args)
                            },
                            true
                        )
                    }
                } as Int
            } ?: 0
        }.onSuccess {
            Logger2.logInfo(TAG, "checkSupportShare5G160M:${it}")
        }.onFailure {
            Logger2.logWarn(TAG, "checkSupportShare5G160M:$it")
        }
    }

    /**
     * 禁用 P2P 5G 160M
     *
     * @param peerType 用户角色
     * @param is5g     频段
     */
    fun disableP2p5G160M(peerType: Int, is5g: Boolean) = when (peerType) {
        // peerType 0 calls the no-argument platform method. peerType 1 calls
        // enableFendaRexWithSapImpl with 4 for 5G or 2 otherwise, then 6 and -1. Any other value
        // fails without a platform call.
        0 -> invokeMethod("disableP2p5G160M")
        1 -> {
            enableFendaRexWithSapImpl(
                enable = false,
                if (is5g) 4 else 2,
                6,
                -1
            )
        }

        else -> Result.failure(IllegalArgumentException("this peerType not support."))
    }

    /**
     * 启用 P2P 5G 160M
     *
     * @param peerType 用户角色
     * @param is5g     频段
     */
    fun enableP2p5G160M(peerType: Int, is5g: Boolean) = when (peerType) {
        // This mirrors disableP2p5G160M with enable set to true, so both must change together.
        0 -> {
            invokeMethod("enableP2p5G160M")
        }

        1 -> {
            enableFendaRexWithSapImpl(
                enable = true,
                if (is5g) 4 else 2,
                6,
                -1
            )
        }

        else -> Result.failure(IllegalArgumentException("this peerType not support."))
    }

    /**
     * 使能WIFI共享服务
     *
     * @param enable   开启or关闭  (true表示开启， false表示关闭)
     * @param userrole 角色
     * @param fsTech   共享技术
     * @param devid    共享类型
     */
    fun enableFendaRexWithSapImpl(
        enable: Boolean,
        userrole: Int,
        fsTech: Int,
        devid: Int
    ): Result<Any?> {
        // The parameter types are primitives because getDeclaredMethod needs an exact signature
        // match, and boxed Integer would not be found.
        return runCatching {
            (getWifiManager().javaClass).getDeclaredMethod(
                "enableFendaRexWithSap",
                Boolean::class.javaPrimitiveType,
                Int::class.javaPrimitiveType,
                Int::class.javaPrimitiveType,
                Int::class.javaPrimitiveType
            ).invoke(getWifiManager(), enable, userrole, fsTech, devid) as Boolean
        }.onSuccess {
            Logger2.logDebug(
                TAG,
                "enableFendaRexWithSapImpl enable=$enable [$userrole,$fsTech] result=$it"
            )
        }.onFailure {
            Logger2.logWarn(TAG, "enableFendaRexWithSapImpl:$it")
        }
    }

    /**
     * 判断是否需要断开WiFi
     */
    fun hasSupportDisconnectWifi(is5g: Boolean, deviceType: Int): Result<Any?> {
        // The arguments are passed by position. deviceType 0 becomes 3, 1 becomes 2 and anything
        // else becomes -1. The band is 4 for 5G or 2 otherwise, and the last argument is always 6.
        return hasSupportDisconnectWifiImpl(
            when (deviceType) {
                0 -> 3
                1 -> 2
                else -> -1
            },
            if (is5g) {
                4
            } else {
                2
            },
            6
        )
    }

    /**
     * 通过 isNeedDisconnectWifiForShare 判断是否需要断开WiFi
     */
    private fun hasSupportDisconnectWifiImpl(
        sofapDeviceType: Int,
        uwbDeviceType: Int,
        pcDeviceType: Int
    ): Result<Any?> {
        return runCatching {
            getWifiManager().javaClass.getDeclaredMethod(
                "isNeedDisconnectWifiForShare",
                Int::class.javaPrimitiveType,
                Int::class.javaPrimitiveType,
                Int::class.javaPrimitiveType
            ).invoke(getWifiManager(), sofapDeviceType, uwbDeviceType, pcDeviceType) as Boolean
        }.onSuccess {
            Logger2.logDebug(TAG, "hasSupportDisconnectWifiImpl:$it")
        }.onFailure {
            Logger2.logWarn(TAG, "hasSupportDisconnectWifiImpl:$it")
        }
    }

    /**
     * 通过 isFendaRexSupported 判断是否支持快速共享
     */
    fun isFendaRexSupported(
        p2pBand: Int,
        deviceRole: Int,
        deviceType: Int,
        shareType: Int
    ): Result<Any?> {
        return runCatching {
            getWifiManager().javaClass.getDeclaredMethod(
                "isFendaRexSupported",
                Int::class.javaPrimitiveType,
                Int::class.javaPrimitiveType,
                Int::class.javaPrimitiveType,
                Int::class.javaPrimitiveType
            ).invoke(getWifiManager(), p2pBand, deviceRole, deviceType, shareType) as Boolean
        }.onSuccess {
            Logger2.logDebug(TAG, "isFendaRexSupported:$it")
        }.onFailure {
            Logger2.logWarn(TAG, "isFendaRexSupported:${it}")
        }
    }

    /**
     * 检测是否支持wifi 160M
     *
     * @param is5g       频段
     * @param deviceType 设备类型
     */
    fun checkFendaRexSupported(is5g: Boolean, deviceType: Int, shareType: Int): Result<Any?> {
        // This uses the same positional mapping as hasSupportDisconnectWifi, with shareType passed
        // through unchanged.
        return isFendaRexSupported(
            when (deviceType) {
                0 -> 3
                1 -> 2
                else -> -1
            },
            if (is5g) {
                4
            } else {
                2
            },
            6,
            shareType
        )
    }

    /**
     * 检测P2P 5G 160M 是否打开
     */
    fun isP2pActiveWithP2p5G160M() = invokeMethod("isP2pActiveWithP2p5G160M")

    /**
     * 检测share 5G 160M 是否打开
     */
    fun isShareActiveWith5G160m() = invokeMethod("isShareActiveWith5G160m")

    /**
     * getDeclaredMethod finds only no-argument methods declared on the manager's own runtime
     * class, not inherited ones. Failures are logged and returned, never thrown.
     */
    private fun invokeMethod(method: String) = runCatching {
        getWifiManager().javaClass.getDeclaredMethod(method)
            .invoke(getWifiManager())
    }.onSuccess {
        Logger2.logDebug(TAG, "invokeMethod $method result=$it")
    }.onFailure {
        Logger2.logError(TAG, "invokeMethod $method fail! $it")
    }

    @Volatile
    private var wifiManager: OplusWifiManager? = null


    private fun getWifiManager(): OplusWifiManager {
        // 获取 OplusWifiManager 实例
        var manager = wifiManager
        if (manager == null) {
            manager = OplusWifiManager(context)
            wifiManager = manager
        }
        return manager
    }

    /**
     * The next call after this creates a fresh OplusWifiManager from context.
     */
    fun resetWifiManager() {
        wifiManager = null
    }


}
