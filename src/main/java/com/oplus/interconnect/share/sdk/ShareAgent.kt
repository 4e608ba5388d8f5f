package com.oplus.interconnect.share.sdk

import com.oplus.interconnect.share.sdk.data.CardOptions
import com.oplus.interconnect.share.sdk.data.RejectReason
import com.oplus.interconnect.share.sdk.data.SharedData
import com.oplus.interconnect.share.sdk.data.TaskResult
import java.util.concurrent.CompletableFuture

/**
 * Every operation except callback registration returns a CompletableFuture of TaskResult. Check
 * isSuccess on the result, because a completed future can still carry a failure code.
 */
interface ShareAgent {

    /**
     * 分享某条数据到远端设备
     * @param data 要分享的数据。
     * @param cardOptions 本地用于显示所分享数据的卡片参数配置对象。
     * @param explicit true表示强制指定分享的目标应用，false表示支持由用户选择，默认为false。
     * @return 任务执行结果。
     */
    fun share(data: SharedData, cardOptions: CardOptions, explicit: Boolean = false): CompletableFuture<TaskResult>

    /**
     * 拒绝分享
     * @param reason 给远端的拒绝分享理由。
     * @return 任务执行结果。
     */
    fun rejectShare(reason: RejectReason): CompletableFuture<TaskResult>

    /**
     * 继续分享数据
     * @param data 要分享的数据
     * @return 任务执行结果。
     */
    fun resumeShare(data: SharedData): CompletableFuture<TaskResult>

    /**
     * 注册分享结果回调。
     * @param callback 回调对象。
     */
    fun registerShareOperationCallback(callback: ShareOperationCallback)

}
