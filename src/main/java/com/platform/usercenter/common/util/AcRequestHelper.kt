package com.platform.usercenter.common.util

import android.app.Activity
import android.content.ContentProviderClient
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.DeadObjectException
import android.os.Parcel
import android.os.ResultReceiver
import app.threading.BasicInfoProvider
import app.threading.JsonParser
import com.calnotec.BinderProvider
import com.calnotec.ClearFileCallback
import com.calnotec.IdNetworkUtil
import com.calnotec.LoadCacheCallback
import com.calnotec.SaveFileCallback
import com.calnotec.SpManager
import com.platform.usercenter.account.ams.apis.AcCallback
import com.platform.usercenter.account.ams.apis.beans.AcApiResponse
import com.platform.usercenter.account.ams.apis.beans.IdTokenPayload
import com.platform.usercenter.account.ams.ipc.AuthResponse
import com.platform.usercenter.account.ams.ipc.BasicInfoBean
import com.platform.usercenter.account.ams.ipc.IAmsBinder
import com.platform.usercenter.account.ams.ipc.IpcRequest
import com.platform.usercenter.account.ams.ipc.IpcResultHelper
import com.platform.usercenter.account.ams.ipc.ResultCode2
import com.platform.usercenter.account.ams.ipc.TraceLogBean
import kotlin.jvm.internal.Ref
import java.lang.ref.WeakReference
import callbacks.TracedCallback
import json.GsonHelper
import monitor.BackgroundMonitor
import trace.TraceChainManager
import trace.TraceHelper

/**
 * Description : ipc请求工具类
 * @see com.platform.usercenter.account.ams.ipc.IAmsBinder
 */
object AcRequestHelper {

    /**
     * 读取缓存
     * @param key key
     * @param clazz clazz
     * @return 读取的value
     */
    @JvmStatic
    fun loadCache(context: Context, fileName: String, key: String, clazz: Class<*>, encrypt: Boolean = false): Any? {
        // Any error gives null, the same as a missing value.
        return try {
            invokeFileProvider(context, LoadCacheCallback(fileName, clazz, key, encrypt))
        } catch (e: Throwable) {
            AcLogUtil.e("AcRequestHelper", "load cache $fileName error:", e)
            null
        }
    }

    /**
     * The authority is built from this app's package name. The client is closed once the function
     * returns, so the function must not keep it, and exceptions from the function reach the
     * caller.
     */
    private inline fun invokeFileProvider(context: Context, function: (ContentProviderClient?) -> Any?): Any? {
        val authKey = context.let { BasicInfoProvider.getPackageName(it) }
        val client: ContentProviderClient? = try {
            val authority = "content://$authKey.account.ams.AcAccountSDKInitProvider"
            Uri.parse(authority).run {
                context.contentResolver.acquireUnstableContentProviderClient(this)
            }
        } catch (ue: Throwable) {
            AcLogUtil.e("AcRequestHelper", "invokeFileProvider error:", ue)
            null
        }

        // the function is called even when no client could be acquired
        val value: Any? = function(client)
        if (client != null) {
            client.close()
        } else {
            AcLogUtil.e("AcRequestHelper", "invokeFileProvider is null")
        }
        return value
    }

    /**
     * 注销
     */
    @JvmStatic
    fun logout(context: Context) {
        // 删除账号缓存
        clearCache(context, "AuthLocal", null)

        // 清除idNetworkUtil单例缓存
        IdNetworkUtil.getInstance(context).reset()

        // 清空已登录sp
        SpManager.getLoggedSp(context).clear2(null)
    }

    /**
     * 删除缓存
     * @param fileName fileName
     * @return 是否删除成功
     */
    @JvmStatic
    fun clearCache(context: Context, fileName: String, tag: String?, encrypt: Boolean = false): Boolean {
        // A null result fails the non-null assertion and, like any other error, is reported as
        // false.
        return try {
            (invokeFileProvider(context, ClearFileCallback(fileName, tag, encrypt)) as Boolean?)!!
        } catch (e: Throwable) {
            AcLogUtil.e("AcRequestHelper", "clearCache error: $e")
            false
        }
    }

    /**
     * Saves the response as AuthLocal under appId and returns whether the write succeeded.
     */
    @JvmStatic
    fun saveAuthResponse(context: Context, authResponse: AuthResponse, appId: String): Boolean {
        if (authResponse.id.isNullOrEmpty()) {
            // The id is filled from the id token before saving; an exception here is not caught
            // and reaches the caller.
            parseIdToken(authResponse)
        }
        // Ref holders let the save callback write back the success flag and the message.
        val succeed = Ref.BooleanRef()
        val errMsg = Ref.ObjectRef<String>().apply { element = "" }
        try {
            val json = GsonHelper.toJson(authResponse)
            invokeFileProvider(context, SaveFileCallback(succeed, "AuthLocal", errMsg, appId, json, false))
            AcLogUtil.i("AcRequestHelper", errMsg.element)
        } catch (e: Throwable) {
            errMsg.element = "write AuthLocal error"
            AcLogUtil.e("AcRequestHelper", "${errMsg.element}:", e)
        }
        // False unless the callback set it; an exception during serialization or the write also
        // gives false.
        return succeed.element
    }

    @JvmStatic
    fun parseIdToken(authResponse: AuthResponse): Boolean {
        val values = authResponse.idToken.split(".")
        var isSsoId = true
        // The token is split on dots and the second part is decoded as the payload, e.g.
        // "aaa.bbb.ccc" decodes "bbb"; a token without a dot throws here.
        val idPayload = JsonParser.fromJson(AcBase64Helper.base64Decode(values[1]), IdTokenPayload::class.java) as IdTokenPayload?
        if (idPayload != null) {
            if (idPayload.ssoid.isNullOrEmpty()) {
                isSsoId = false
            }
        } else {
            isSsoId = false
        }
        // The fields are copied whenever a payload parses, even if ssoid is empty, so id may stay
        // empty.
        if (idPayload != null) {
            authResponse.id = idPayload.ssoid
            authResponse.idc = idPayload.idc
            authResponse.brand = idPayload.brand
            authResponse.country = idPayload.country
        }
        AcLogUtil.i("AcRequestHelper", "parseIdToken $isSsoId!!")
        // True only when a payload parsed and its ssoid is non-empty.
        return isSsoId
    }

    /**
     * Sends ipcRequest over the account binder and reports exactly one result to callback, except
     * on a jump, where the result comes back through the receiver.
     */
    @JvmStatic
    fun requestIpc(needJump: Boolean, context: Context, ipcRequest: IpcRequest, basicInfoBean: BasicInfoBean, clazz: Class<Any>, traceId: String, needTrace: Boolean, callback: AcCallback<AcApiResponse<Any?>>) {
        //ipc跳转需要
        val contextWeakRef = WeakReference(context)
        // This start time covers the whole request, including binder acquisition, and is used for
        // the requestIpc span.
        val start = System.currentTimeMillis()
        val applicationContext = context.applicationContext

        var amsBinder = BinderProvider.amsBinder
        // A new binder is requested only when none is cached or the cached one has died; otherwise
        // the cached binder is reused.
        if (amsBinder == null || !amsBinder.asBinder().isBinderAlive) {
            val binderStart = System.currentTimeMillis()
            // require binder from remote
            var client: ContentProviderClient? = null
            try {
                // 请求Binder
                client = applicationContext.contentResolver.acquireUnstableContentProviderClient(
                    Uri.parse("content://com.platform.usercenter.account.ams.provider")
                )
                // A missing client or a null bundle from the call leaves the binder null.
                val extras = client?.call("BINDER_REQUEST", null, null)
                amsBinder = if (extras == null) null else IAmsBinder.Stub.asInterface(extras.getBinder("KEY_GET_BINDER"))
                amsBinder?.asBinder()?.linkToDeath(BinderProvider.getDeathRecipient(applicationContext), 0)
                BinderProvider.amsBinder = amsBinder
                if (amsBinder == null) {
                    BinderProvider.resetState()
                }
                val traceParam = mutableMapOf<String, Any?>()
                val end = System.currentTimeMillis()
                // True means a binder was obtained; it is passed on as the success flag of the
                // trace.
                val errorCode = amsBinder != null
                TraceChainManager.addTrace(
                    traceId,
                    applicationContext,
                    traceParam,
                    binderStart,
                    end,
                    "AcBinderProvider_requireBinder",
                    null,
                    null,
                    TraceHelper.buildSuccessParams(errorCode,null).toString(),
                )
                AcLogUtil.i("BinderProvider", "requireBinder, traceId: $traceId, binder is null? ${amsBinder == null}")
            } catch (e: Throwable) {
                // Any failure, including linkToDeath throwing, discards the binder for this
                // request and resets the provider state.
                amsBinder = null
                AcLogUtil.e("BinderProvider", "requireBinder, traceId: $traceId, error:", e)
                BinderProvider.resetState()
                TraceChainManager.addTrace(
                    traceId,
                    applicationContext,
                    mutableMapOf(),
                    binderStart,
                    System.currentTimeMillis(),
                    "AcBinderProvider_requireBinder",
                    null,
                    null,
                    TraceHelper.buildSuccessParams(false,e.message).toString(),
                )
            } finally {
                // The client is closed on every path.
                client?.close()
            }
        }
        // The binder is checked again because a freshly acquired one may already be dead.
        if (amsBinder != null && amsBinder.asBinder().isBinderAlive) {
            // call remote
            val tracedCallback = TracedCallback<AcApiResponse<Any?>?>(traceId, callback)
            AcLogUtil.i("BinderProvider", "register callback : $tracedCallback")
            // The callback is registered before execute; it is removed when a result arrives,
            // except when the result asks for a jump.
            BinderProvider.callbacks.add(tracedCallback)
            val chain = TraceChainManager.findChain(traceId)
            if (needTrace) {
                chain?.let {
                    val params = mutableMapOf<String, Any>()
                    it.add(
                        applicationContext,
                        params,
                        start,
                        System.currentTimeMillis(),
                        "AcRequestHelper_requestIpc",
                        null,
                        TraceHelper.buildRequestParams(ipcRequest.d(), JsonParser.toJson(basicInfoBean), ipcRequest.a() ?: "").toString(),
                        null
                    )
                    // Trace info must be set before basicInfoBean is serialized below, so the span
                    // id travels to the remote side in the JSON.
                    basicInfoBean.apply {
                        traceInfo = TraceLogBean(it.curLogSpanId)
                    }
                }
            }
            val acBeanNew = JsonParser.toJson(basicInfoBean)
            ipcRequest.e(acBeanNew)
            try {
                // With a null handler, onReceiveResult runs on the thread that calls send, which
                // for a remote sender is a binder thread.
                amsBinder.execute(ipcRequest, object : ResultReceiver(null) {
                    override fun onReceiveResult(resultCode: Int, resultData: Bundle) {
                        // get sdk config from service
                        val sdkConfig = resultData.getString("KEY_SDK_CONFIG", "")
                        if (sdkConfig.isNullOrEmpty()) {
                            AcLogUtil.e("AcRequestHelper", "no sdk config")
                        } else {
                            SpManager.getSdkCommonSp(applicationContext).apply {
                                put("SP_KEY_SDK_CONFIG", sdkConfig)
                            }
                        }
                        // get result json
                        val resultStr = resultData.getString("KEY_RESULT")
                        // get response msg
                        val msg = resultData.getString("Message")
                        if (needTrace) {
                            // add trace
                            chain?.let {
                                it.add(
                                    applicationContext,
                                    TraceHelper.buildRequestErrorParams(ipcRequest.d(), resultCode, msg),
                                    System.currentTimeMillis(),
                                    System.currentTimeMillis(),
                                    "AcRequestHelper_ipcResponse",
                                    null,
                                    null,
                                    if (resultStr == null) "empty" else "not empty"
                                )
                            }
                        }

                        IpcResultHelper.dispatchResult(resultCode,
                            resultData,
                            { _: Bundle ->
                                AcLogUtil.i("BinderProvider", "unregister callback : $tracedCallback")
                                BinderProvider.callbacks.remove(tracedCallback)
                                // When the result string yields no data, the caller gets
                                // REMOTE_DATA_NULL instead of SUCCESS.
                                val data = GsonHelper.fromJson(resultStr, clazz)
                                AcLogUtil.i("AcRequestHelper", "onReceiveResult $resultCode, data is null? ${data == null}, traceId: $traceId")
                                if (data == null) {
                                    callback.call(
                                        AcApiResponse<Any?>(
                                            ResultCode2.REMOTE_DATA_NULL.code(),
                                            ResultCode2.REMOTE_DATA_NULL.message()
                                        )
                                    )
                                } else {
                                    callback.call(
                                        AcApiResponse<Any?>(ResultCode2.SUCCESS.code(), data = data)
                                    )
                                }
                            },
                            { code: Int, message: String ->
                                AcLogUtil.e("AcRequestHelper", "onReceiveResult error: code $code, msg $message, traceId: $traceId")
                                // On this path the traced callback stays registered and is not
                                // called after a successful launch; the final result is expected
                                // later through the receiver put into the intent.
                                if (code == -32001) {
                                    //  need launch target activity
                                    val intent = IpcResultHelper.extractIntent(resultData)
                                    // The caller context is held weakly so a pending request does
                                    // not keep it alive; a collected context or needJump false
                                    // ends the jump with ERROR_JUMP_CONTEXT_ERROR.
                                    if (!needJump || contextWeakRef.get() == null) {
                                        AcLogUtil.e("AcRequestHelper", "contextRef is null needJump = $needJump")
                                        callback.call(AcApiResponse<Any?>(
                                            ResultCode2.ERROR_JUMP_CONTEXT_ERROR.code(),
                                            ResultCode2.ERROR_JUMP_CONTEXT_ERROR.message()))
                                    } else {
                                        if (intent == null) {
                                            AcLogUtil.e("AcRequestHelper", "jumpIntent failed: intent is null")
                                            callback.call(AcApiResponse<Any?>(
                                                ResultCode2.ERROR_JUMP_INTENT_NULL.code(),
                                                ResultCode2.ERROR_JUMP_INTENT_NULL.message()
                                            ))
                                        } else {
                                            val context = contextWeakRef.get()
                                            if (context is Activity) {
                                                // Only a foreground app starts the activity from an
                                                // Activity context; in background the caller gets
                                                // ERROR_JUMP_IN_BACKGROUND.
                                                val isForeground: Boolean = BackgroundMonitor.getInstance().isForeground()
                                                AcLogUtil.i("AcRequestHelper", "jumpIntent isForeground: $isForeground")
                                                if (isForeground) {
                                                    // fill receiver
                                                    val p: Parcel = Parcel.obtain()
                                                    // Copying this receiver through a Parcel yields a
                                                    // receiver that holds only its binder, so the
                                                    // launched activity can send results back across
                                                    // processes into this same onReceiveResult, which
                                                    // dispatches them again.
                                                    this.writeToParcel(p, 0)
                                                    p.setDataPosition(0)
                                                    val receiver = ResultReceiver.CREATOR.createFromParcel(p)
                                                    // The recycled parcel is no longer needed, because
                                                    // the created receiver keeps its own binder
                                                    // reference.
                                                    p.recycle()

                                                    intent.putExtra("KEY_RESULT_RECEIVER", receiver)
                                                    try {
                                                        context.startActivity(intent)
                                                    } catch (e: Throwable) {
                                                        AcLogUtil.e("AcRequestHelper", "jumpIntent error", e)
                                                        callback.call(AcApiResponse<Any?>(
                                                            ResultCode2.ERROR_JUMP_UNKNOWN.code(),
                                                            ResultCode2.ERROR_JUMP_UNKNOWN.message()
                                                        ))
                                                    }
                                                } else {
                                                    callback.call(AcApiResponse<Any?>(
                                                        ResultCode2.ERROR_JUMP_IN_BACKGROUND.code(),
                                                        ResultCode2.ERROR_JUMP_IN_BACKGROUND.message()
                                                    ))
                                                }
                                            } else {
                                                AcLogUtil.e("AcRequestHelper", "jumpIntent in newTask: context is not Activity")
                                                // Starting an activity from a non-Activity context
                                                // needs FLAG_ACTIVITY_NEW_TASK.
                                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                                                // fill receiver
                                                val p: Parcel = Parcel.obtain()
                                                val thisReceiver = this

                                                val receiver = run {
                                                    thisReceiver.writeToParcel(p, 0)
                                                    p.setDataPosition(0)
                                                    val createFromParcel = ResultReceiver.CREATOR.createFromParcel(p)
                                                    p.recycle()
                                                    createFromParcel
                                                }

                                                intent.putExtra("KEY_RESULT_RECEIVER", receiver)
                                                try {
                                                    context?.startActivity(intent)
                                                } catch (e: Throwable) {
                                                    AcLogUtil.e("AcRequestHelper", "jumpIntent error", e)
                                                    callback.call(AcApiResponse<Any?>(
                                                        ResultCode2.ERROR_JUMP_UNKNOWN.code(),
                                                        ResultCode2.ERROR_JUMP_UNKNOWN.message()
                                                    ))
                                                }
                                            }
                                        }
                                    }
                                } else {
                                    AcLogUtil.i("BinderProvider", "unregister callback : $tracedCallback")
                                    BinderProvider.callbacks.remove(tracedCallback)
                                    callback.call(AcApiResponse<Any?>(code, message))
                                }
                            })
                    }
                })
            } catch (re: Throwable) {
                // A dead binder is reported apart from other failures as REMOTE_SERVICE_DEAD.
                if (re is DeadObjectException) {
                    AcLogUtil.e("AcRequestHelper", "request error: binder is dead, traceId: $traceId")
                    callback.call(AcApiResponse<Any?>(
                        ResultCode2.REMOTE_SERVICE_DEAD.code(),
                        ResultCode2.REMOTE_SERVICE_DEAD.message()))
                } else {
                    AcLogUtil.e("AcRequestHelper", "request error: $re, traceId: $traceId")
                    callback.call(AcApiResponse<Any?>(
                        ResultCode2.REMOTE_UNKNOWN_ERROR.code(),
                        re.toString()))
                }
            }
        } else {
            // A null or dead binder ends the request with REMOTE_UNKNOWN_ERROR and nothing is
            // registered.
            AcLogUtil.e("AcRequestHelper", "request error: binder is null, traceId: $traceId")
            callback.call(AcApiResponse<Any?>(
                ResultCode2.REMOTE_UNKNOWN_ERROR.code(),
                "require binder is null"
            ))
        }
    }
}
