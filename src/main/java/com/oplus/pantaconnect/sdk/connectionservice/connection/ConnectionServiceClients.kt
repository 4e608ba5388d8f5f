package com.oplus.pantaconnect.sdk.connectionservice.connection

import android.os.Bundle
import com.oplus.pantaconnect.sdk.DeviceType
import com.oplus.pantaconnect.sdk.SealedResult
import com.oplus.pantaconnect.sdk.connection.ConnectionType
import java.util.concurrent.CompletableFuture

/**
 * Module-internal counterpart of ConnectionService. Many results come back as SealedResult rather
 * than Boolean or typed values, so code that exposes them through ConnectionService has to map
 * them to its Boolean, String or list results. Unlike the public interface, getConnectionList and
 * getP2pStatus here require a non-null packageName, so a null arriving through the public API must
 * be replaced before it is passed on. stopGlobalDeviceAdvertising adds a force flag that defaults
 * to false. startGlobalDeviceAdvertising takes a DeviceBaseOption and a ConfirmType that defaults
 * to CONFIRM_FOR_ADVERTISE. As interface defaults, these apply to every implementation and cannot
 * be changed by overriding.
 */
internal interface ConnectionServiceClients {

    /**
     * 扫描周边可连接设备
     *
     */
    fun startGlobalDeviceDiscovery(
        options: DeviceDiscoveryOptions,
        callback: GlobalDeviceDiscoveryCallback
    ): SealedResult

    /**
     * 扫描周边可连接设备并连接
     *
     */
    fun probeDevices(
        devices: List<DisplayDevice>,
        callback: GlobalDeviceDiscoveryCallback
    ): SealedResult

    /**
     * 设置本机为可发现状态
     *
     */
    fun startGlobalDeviceAdvertising(
            option: DeviceBaseOption?,
            callback: GlobalDeviceConnectionCallback,
            type: ConfirmType = ConfirmType.CONFIRM_FOR_ADVERTISE
    ): CompletableFuture<SealedResult>


    /**
     * 设置本机为可发现状态
     *
     * @param deviceType 类型
     * @param enable 是否启动可发现状态
     * @param timeout 超时时间
     */
    fun enableDiscoverability(
        deviceType: DeviceType,
        enable: Boolean,
        timeout: Long
    ): SealedResult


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
    ): SealedResult

    /**
     * 注册已连接设备状态监听
     */
    fun registerDisplayDeviceStateListener(listener: DisplayDeviceChangedCallback)

    /**
     * 反注册已连接设备状态监听
     */
    fun unregisterDisplayDeviceStateListener(): SealedResult

    /**
     * 是否开启手机热点/蜂窝网络
     */
    fun isCellularStatus(): Boolean

    /**
     * 查询已连接显示设备列表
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
    fun getConnectionList(
        packageName: String?,
        type: ConnectionType?
    ): CompletableFuture<SealedResult>

    /**
     * 保持使用方连接状态(show等蓝牙类连接)
     */
    fun enableConnectionHolding(
        packageName: String,
        type: ConnectionType,
        enable: Boolean
    ): CompletableFuture<SealedResult>

    /**
     * 获取投屏黑名单
     */
    fun getBlacklist(): List<String>

    /**
     * 停止扫描周边可连接设备
     */
    fun stopGlobalDeviceDiscovery(): SealedResult

    /**
     * 停止设置本机为可发现状态
     */
    fun stopGlobalDeviceAdvertising(force: Boolean = false): SealedResult

    /**
     * 取消连接
     */
    fun cancelConnection(device: DisplayDevice): SealedResult


    /**
     * 认可本机或关闭认可能力
     */
    fun confirmConnection(device: DisplayDevice, action: PairAction, type: ConfirmType)

    /**
     * 获取 P2P Physical Link 连接状态\
     */
    fun getP2pStatus(packageName: String?): CompletableFuture<SealedResult>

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
    fun isP2pPhysicalSupported(deviceId: String?): CompletableFuture<Bundle>

    /**
     * 获取本机型号标识
     */
    fun getModelId(): CompletableFuture<SealedResult>

    /**
     * 解绑设备
     */
    fun unbindDevice(deviceId: String?): Boolean

    /**
     * 查询服务状态
     */
    fun fetchDeviceStatus(packageName: String? = null, feature: String?): Int

    /**
     * 获取OS版本号
     */
    fun getOSVersion(packageName: String): Int

    /**
     * 获取设备端的相应 res 资源
     */
    fun getModelIdResUri(resId: Int, packageName: String?, resName: String?): CompletableFuture<SealedResult>

}
