package com.oplus.pantaconnect.sdk.connectionservice.connection

import android.os.Bundle
import com.oplus.pantaconnect.sdk.DeviceType
import com.oplus.pantaconnect.sdk.connection.ConnectionType
import java.util.concurrent.CompletableFuture

/**
 * Public entry point. Most calls complete through CompletableFuture, but isCellularStatus,
 * getBlacklist, unbindDevice, fetchDeviceStatus and getOSVersion return directly, so they answer
 * on the calling thread. The single-filter getConnectionList overloads pass null for the other
 * filter, and getP2pStatus and fetchDeviceStatus default packageName to null, so implementations
 * must accept those nulls. Overriding implementations cannot redeclare the default values set
 * here.
 */
interface ConnectionService {

    companion object {
        @JvmStatic
        fun create(): ConnectionService = ConnectionServiceImpl()
    }

    /**
     * 扫描周边可连接设备
     *
     */
    fun startGlobalDeviceDiscovery(
        options: DeviceDiscoveryOptions,
        callback: GlobalDeviceDiscoveryCallback
    ): CompletableFuture<Boolean>

    /**
     * 扫描周边可连接设备并连接
     *
     */
    fun probeDevices(
        devices: List<DisplayDevice>,
        callback: GlobalDeviceDiscoveryCallback
    ): CompletableFuture<Boolean>

    /**
     * 设置本机为可发现状态
     *
     */
    fun startGlobalDeviceAdvertising(
        options: DeviceAdvertisingOptions,
        callback: GlobalDeviceConnectionCallback
    ): CompletableFuture<Boolean>

    /**
     * 设置本机为可发现状态
     *
     * @param deviceType 类型
     * @param enable 是否启动可发现状态
     * @param timeout 超时时间
     */
    fun enableDiscoverability(deviceType: DeviceType, enable: Boolean, timeout: Long): CompletableFuture<Boolean>

    /**
     * 停止扫描周边可连接设备
     */
    fun stopGlobalDeviceDiscovery(): CompletableFuture<Boolean>

    /**
     * 停止设置本机为可发现状态
     */
    fun stopGlobalDeviceAdvertising(): CompletableFuture<Boolean>

    /**
     * 取消连接
     */
    fun cancelConnection(device: DisplayDevice): CompletableFuture<Boolean>

    /**
     * 认可本机或关闭认可能力
     */
    fun confirmConnection(device: DisplayDevice, action: PairAction, type: ConfirmType)

    /**
     * 与设备建立连接, 确认请求有返回值, 其他请求决定中间态走callback回调
     * @exception 约束: maxConnectCount by connectionType + pkgName
     */
    fun requestConnection(
        device: DisplayDevice,
        options: GlobalDeviceConnectOptions,
        callback: GlobalDeviceConnectionCallback
    )

    /**
     * 与设备断开连接
     */
    fun closeConnection(
        device: DisplayDevice,
        options: GlobalDeviceConnectOptions
    ): CompletableFuture<Boolean>

    /**
     * 注册已连接设备状态监听
     */
    fun registerDisplayDeviceStateListener(listener: DisplayDeviceChangedCallback)

    /**
     * 反注册已连接设备状态监听
     */
    fun unregisterDisplayDeviceStateListener(): CompletableFuture<Boolean>

    /**
     * 是否开启手机热点/蜂窝网络
     */
    fun isCellularStatus(): Boolean

    /**
     * 查询已连接显示设备列表
     */
    @Deprecated(
        message = "函数命名不准确，更改为 `getAvailableDevices`",
        replaceWith = ReplaceWith("getAvailableDevices()"),
        level = DeprecationLevel.WARNING,
    )
    /**
     * At WARNING level, existing callers still compile while the IDE offers getAvailableDevices()
     * as the replacement. The method is still abstract, so every implementation has to provide it.
     */
    fun getDisplayDeviceList(): CompletableFuture<List<DisplayDevice>>

    /**
     * 查询可连接的显示设备
     */
    fun getAvailableDevices(): CompletableFuture<List<DisplayDevice>>

    /**
     * 查询本机状态
     */
    fun getLocalDeviceInfo(): CompletableFuture<DisplayDevice>

    /**
     * 查询连接信息列表
     */
    fun getConnectionList(packageName: String?, type: ConnectionType?): CompletableFuture<List<GlobalDeviceConnectionInfo>>

    /**
     * 查询连接信息列表
     */
    fun getConnectionList(packageName: String): CompletableFuture<List<GlobalDeviceConnectionInfo>> = getConnectionList(packageName, null)

    /**
     * 查询连接信息列表
     */
    fun getConnectionList(type: ConnectionType): CompletableFuture<List<GlobalDeviceConnectionInfo>> = getConnectionList(null, type)

    /**
     * 保持使用方连接状态(show等蓝牙类连接)
     */
    fun enableConnectionHolding(packageName: String, type: ConnectionType, enable: Boolean): CompletableFuture<Boolean>

    /**
     * 获取投屏黑名单
     */
    fun getBlacklist(): List<String>

    /**
     * 获取 P2P Physical Link 连接状态\
     */
    fun getP2pStatus(packageName: String? = null): CompletableFuture<P2pStatus>

    /**
     * 注册 P2P Physical Link 状态监听
     */
    fun registerP2PPhysicalCallback(listener: P2PPhysicalCallback)

    /**
     * 反注册 P2P Physical Link 状态监听
     */
    fun unregisterP2PPhysicalCallback()

    /**
     * 注册 物理链路变化监听
     */
    fun registerPhyLinkUpdateCallback(listener: PhyLinkUpdateCallback)

    /**
     * 反注册 物理链路变化监听
     */
    fun unregisterPhyLinkUpdateCallback()

    /**
     * 获取是否支持 P2P Direct 物理链路
     */
    fun isP2pPhysicalSupported(deviceId: String): CompletableFuture<Bundle>

    /**
     * 获取本机型号标识
     */
    fun getModelId(): CompletableFuture<String>

    /**
     * 全局范围内的设备自动重连
     */
    fun startGlobalDeviceAdvertising(
        option: QrCodeRequestOption, callback: GlobalDeviceConnectionCallback
    ): CompletableFuture<String>

    /**
     * 停止全局范围自动重连
     */
    fun stopGlobalDeviceQrCode(): CompletableFuture<Boolean>

    /**
     * 解绑设备
     */
    fun unbindDevice(deviceId: String): Boolean

    /**
     * 查询服务状态
     */
    fun fetchDeviceStatus(packageName: String? = null, feature: String): Int

    /**
     * 获取OS版本号
     */
    fun getOSVersion(packageName: String): Int

    /**
     * 获取设备端的相应 res 资源
     */
    fun getModelIdResUri(
        resId: Int, packageName: String, resName: String
    ): CompletableFuture<String>

}
