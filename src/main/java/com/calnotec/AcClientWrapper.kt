package com.calnotec

import android.content.Context
import android.os.Build
import android.text.TextUtils
import com.heytap.usercenter.accountsdk.AccountAgent
import com.heytap.usercenter.accountsdk.AccountAgentInterface
import com.platform.usercenter.account.ams.AcAccountConfig
import com.platform.usercenter.account.ams.AcAccountManager
import com.platform.usercenter.account.ams.apis.AcCallback
import com.platform.usercenter.account.ams.apis.beans.AcAccountToken
import com.platform.usercenter.account.ams.apis.beans.AcApiResponse
import com.platform.usercenter.account.ams.clients.IAcAccountClient
import com.platform.usercenter.account.ams.ipc.AcAccountInfo
import com.platform.usercenter.account.ams.ipc.ResultCode
import com.platform.usercenter.common.constants.AcConstants
import com.platform.usercenter.common.util.AcLogUtil
import digest.Md5Utils
import region.RegionUtils
import java.util.Locale

class AcClientWrapper(private val appId: String, private var context: Context) :
    IAcAccountClient {
    private val defaultClient: Lazy<GuestAccountClient>
    private val opClient: Lazy<InnerAccountClient>
    private var opAgent: AccountAgentInterface? = null
    override fun getSdkToken(callback: AcCallback<AcApiResponse<AcAccountToken>>) {
        withClient({ code: Int, message: String -> callback.call(AcApiResponse<AcAccountToken>(code, message)) }) { client: IAcAccountClient -> client.getSdkToken(callback) }
    }

    override fun login(
        context: Context,
        isShowPage: Boolean,
        callback: AcCallback<AcApiResponse<AcAccountToken>>
    ) {
        withClient({ code: Int, message: String -> callback.call(AcApiResponse<AcAccountToken>(code, message)) }) { client: IAcAccountClient ->
            client.login(
                context,
                isShowPage,
                callback
            )
        }
    }

    override fun refreshToken(callback: AcCallback<AcApiResponse<AcAccountToken>>) {
        withClient({ code: Int, message: String -> callback.call(AcApiResponse<AcAccountToken>(code, message)) }) { client: IAcAccountClient -> client.refreshToken(callback) }
    }

    /**
     * withClient runs errorAction or action synchronously, so apiResponse is final here. The
     * ERROR_UNKNOWN_CLIENT_ERROR default is kept only if neither lambda assigns it.
     */
    override fun getAccountToken(): AcApiResponse<AcAccountToken> {
        val codeMsg: ResultCode = ResultCode.ERROR_UNKNOWN_CLIENT_ERROR
        var apiResponse:
                AcApiResponse<AcAccountToken> = AcApiResponse(codeMsg.code, codeMsg.message)
        withClient(
            { errorCode: Int, message: String -> apiResponse = AcApiResponse(errorCode, message) },
        )
        { client: IAcAccountClient -> apiResponse = client.accountToken }
        return apiResponse
    }

    override fun getId(): AcApiResponse<String> {
        val codeMsg: ResultCode = ResultCode.ERROR_UNKNOWN_CLIENT_ERROR
        var apiResponse: AcApiResponse<String> =
            AcApiResponse(codeMsg.code, codeMsg.message)
        withClient({ errorCode: Int, message: String -> apiResponse = AcApiResponse(errorCode, message) }) { client: IAcAccountClient -> apiResponse = client.id }
        return apiResponse
    }

    override fun getAccountTokenAsync(callback: AcCallback<AcApiResponse<AcAccountToken>>) {
        withClient({ errorCode: Int, message: String ->
            callback.call(
                AcApiResponse(
                    errorCode,
                    message
                )
            )
        }) { client: IAcAccountClient -> client.getAccountTokenAsync(callback) }
    }

    override fun getAccountInfo(callback: AcCallback<AcApiResponse<AcAccountInfo>>) {
        withClient({ errorCode, message -> callback.call(AcApiResponse(errorCode, message)) }) { client: IAcAccountClient -> client.getAccountInfo(callback) }
    }

    override fun getH5Token(callback: AcCallback<AcApiResponse<AcAccountToken>>) {
        withClient({ errorCode: Int, message: String -> callback.call(AcApiResponse(errorCode, message)) },
            { client: IAcAccountClient -> client.getH5Token(callback) })
    }

    /**
     * errorAction ignores its arguments, so a failed agent setup returns false.
     */
    override fun switchEnv(env: Int, isOpOverSea: Boolean?): Boolean {
        var switched: Boolean = false
        withClient(
            { _, _ -> },
            { client: IAcAccountClient ->
                switched = client.switchEnv(
                    env,
                    isOpOverSea
                )
            },
        )
        return switched
    }

    /**
     * Any error reported by withClient yields false.
     */
    override fun isTokenExist(): Boolean {
        var exists: Boolean = false
        withClient(
            { _, _ -> exists = false },
            { client: IAcAccountClient ->
                exists = client.isTokenExist()
            },
        )
        return exists
    }

    private fun withClient(
        errorAction: (errorCode: Int, message: String) -> Unit,
        action: (client: IAcAccountClient) -> Unit
    ) {
        // Routing order matters: guest sessions always get the guest client, and the provider
        // check comes before any agent setup, so the reflective setup below runs only when no
        // provider is present.
        if (AcAccountManager.isGuest() || (AccountAgent.isGuest(null))) {
            action(defaultClient.value)
        } else {
            if (BinderProvider.checkProviderExists(context)) {
                action(opClient.value)
                return
            }
            // Setup is tried only while opAgent is null. After a failure in the class lookup or
            // construction, opAgent stays null and the next call tries again. If register throws,
            // opAgent is already set, so later calls skip this block.
            if (opAgent == null) {
                // Compare the MD5 of the upper-cased brand with the known vendor hash
                var isOPDevice = false
                try {
                    val mdBrand = Md5Utils.md5Hex(Build.BRAND.uppercase(Locale.getDefault()))
                    if (TextUtils.equals(
                            VENDOR_BRAND_MD5,
                            mdBrand
                        )
                    ) {
                        isOPDevice = true
                    }
                } catch (e: Throwable) {
                    AcLogUtil.e("AcApkUtils", "isOpDevice failed $e")
                }
                if (isOPDevice) {
                    val opsdkerPkg = AcConstants.PACKAGE_NAME_OPS_ACCOUNT
                    if (AcApkUtils.isPackageInstalled(context, opsdkerPkg)) {
                        // init opAgent
                        AcLogUtil.i(TAG, "try to init opAgent")
                        val config = AcAccountManager.getConfig(appId)
                        // With no config for appId, isHt is false.
                        val isHt = config?.isOpHeytap ?: false
                        RegionUtils.init(context)
                        AcLogUtil.i(
                            TAG,
                            "initOpAgent，try to initial opAgent, isHt? $isHt"
                        )
                        var success = true
                        try {
                            // When the region is not overseas and isHt is false, the no-argument
                            // wrapper is built. Otherwise the other wrapper gets the flag !isHt,
                            // for example true when isHt is false.
                            val opAgentInterface =
                                if (!RegionUtils.isOverSea && !isHt) {
                                    AcLogUtil.i(
                                        TAG,
                                        "initOpAgent，try to init opOwn"
                                    )
                                    Class.forName("com.heytap.opsdk.OPOwnAccountAgentWrapper")
                                        .newInstance() as AccountAgentInterface
                                } else {
                                    AcLogUtil.i(
                                        TAG,
                                        "initOpAgent，try to init opAccount"
                                    )
                                    val constructor =
                                        Class.forName("com.heytap.OPAccountAgentWrapper")
                                            .getConstructor(Boolean::class.javaPrimitiveType)
                                    constructor.newInstance(!isHt) as AccountAgentInterface
                                }

                            // opAgent is assigned before register, so a register failure still
                            // leaves it set.
                            opAgent = opAgentInterface
                            AccountAgent.register(context, opAgentInterface)
                        } catch (e: Throwable) {
                            AcLogUtil.e(TAG, "find opAgent error! $e")
                            success = false
                        }
                        // On failure the caller gets ERROR_GET_OP_AGENT_ERROR and action never
                        // runs for this call.
                        if (!success) {
                            val codeMsg: ResultCode = ResultCode.ERROR_GET_OP_AGENT_ERROR
                            errorAction(codeMsg.code, codeMsg.message)
                            return
                        }
                    }
                }
            }
            // This path is reached when the device does not match, the package is missing, setup
            // succeeded, or opAgent was already set. The timeout falls back to DEFAULT_REQ_TIMEOUT
            // when appId has no config.
            val config = AcAccountManager.getConfig(appId)
            val iAcAccountClient = OldAccountClient.getInstance(context)
            val reqTimeout = config?.timeout ?: AcAccountConfig.DEFAULT_REQ_TIMEOUT
            iAcAccountClient.requestDispatcher.setTimeout(reqTimeout)
            action(OldAccountClient.getInstance(context))
        }
    }

    companion object {
        private const val TAG = "AcClientWrapper"
        private const val VENDOR_BRAND_MD5 = "5836b6c1f251363d1ebc8e1c2e1fb9b9"
    }

    /**
     * Each client is created on first use and then reused for the life of this wrapper.
     * InnerAccountClient captures the context passed at construction.
     */
    init {
        defaultClient = lazy { GuestAccountClient() }
        opClient = lazy { InnerAccountClient(appId, context) }
    }
}
