package com.calnotec

import android.app.Activity
import android.content.Context
import com.platform.usercenter.account.ams.AcAccountConfig
import com.platform.usercenter.account.ams.AcAccountManager
import com.platform.usercenter.account.ams.apis.AcCallback
import com.platform.usercenter.account.ams.apis.beans.AcAccountToken
import com.platform.usercenter.account.ams.apis.beans.AcApiResponse
import com.platform.usercenter.account.ams.ipc.AcAccountInfo
import com.platform.usercenter.account.ams.ipc.AuthRequestBean
import com.platform.usercenter.account.ams.ipc.AuthResponse
import com.platform.usercenter.account.ams.ipc.IpcRequest
import com.platform.usercenter.account.ams.ipc.ResultCode2
import com.platform.usercenter.common.util.AcLogUtil
import com.platform.usercenter.common.util.AcRequestHelper
import account.bridge.AsyncCallDispatcher
import lifecycle.AppStateMonitor
import trace.TraceChainManager
import trace.TraceHelper
import util.BasicInfoFactory
import app.threading.JsonParser
import app.threading.ThreadScheduler

/**
 * 普通账号客户端
 */
internal class InnerAccountClient internal constructor(val appId: String, internal var mContext: Context) :

    BaseAccountClient(mContext) {

    /**
     * One dispatcher per client, tagged with appId; login, refresh and profile calls all run
     * through it and share its timeout.
     */
    private val dispatcher = AsyncCallDispatcher("AcInnerAccountClient", appId)

    private val authApi by lazy { AcAuthApi() }
    private val refresher by lazy { AccountRefresher() }
    private val profileApi by lazy { ProfileApi() }

    init {
        val config = AcAccountManager.getConfig(appId)
        // Falls back to the library default when no config is registered for appId.
        // getAccountToken also uses this value as its blocking wait limit.
        dispatcher.timeout = config?.timeout ?: AcAccountConfig.DEFAULT_REQ_TIMEOUT
    }

    /**
     * Chooses between returning the cached token, refreshing, logging in, or failing with
     * ERROR_NOT_AUTH. The choice depends on the login state and on the expiry fields in the
     * locally cached auth response.
     */
    override fun getAccountTokenAsync(callback: AcCallback<AcApiResponse<AcAccountToken>>) {
        val loginState = AcAccountUtils.isAccountLogin(mContext)

        val cache = authApi.getLocalAuthResponse(mContext, appId)
        AcLogUtil.s(
            "AcInnerAccountClient",
            "getAccountTokenAsync cache ${JsonParser.toJson(cache)}, appId: $appId"
        )

        AcLogUtil.i("AcInnerAccountClient", "loginStatus $loginState, has cache? ${cache.isSuccess()}")

        // Wraps the caller's callback for the login and refresh paths. Any non-success result from
        // them reaches the caller as ERROR_NOT_AUTH, so the caller only ever sees success or
        // not-auth.
        val innerCallback = object : AcCallback<AcApiResponse<AcAccountToken>> {
            override fun call(response: AcApiResponse<AcAccountToken>) {
                AcLogUtil.s("AcInnerAccountClient", "getAccountTokenAsync callback ${JsonParser.toJson(response)}, appId: $appId")
                AcLogUtil.i("AcInnerAccountClient", "getAccountTokenAsync callback code: ${response.code}, data is null? ${response.data == null}")
                if (response.isSuccess()) {
                    callback.call(response)
                } else {
                    val error = ResultCode2.ERROR_NOT_AUTH
                    callback.call(AcApiResponse(error.code, error.msg))
                }
            }
        }

        // 登录状态为 2 时表示账号已退出登录
        when {
            // State 1 with no usable cache triggers a silent login (isShowPage = false) instead of
            // failing.
            loginState == 1 && !cache.isSuccess() -> {
                AcLogUtil.i("AcInnerAccountClient", "getAccountTokenAsync to login")
                login(mContext, false, innerCallback)
            }
            // Must be checked before the plain cache branch. Otherwise a logged-out account would
            // still be served its stale cached token.
            loginState == 2 && cache.isSuccess() && cache.data != null -> {
                AcLogUtil.i("AcInnerAccountClient", "getAccountTokenAsync， ac logout, clear")
                AcRequestHelper.logout(mContext)
                val error = ResultCode2.ERROR_NOT_AUTH
                callback.call(AcApiResponse(error.code, error.msg))
            }
            cache.isSuccess() && cache.data != null -> {
                val authToken = cache.data
                val refreshTokenExp = authToken?.refreshTokenExp ?: 0L
                val refreshTokenRfAdv = authToken?.refreshTokenRfAdv ?: 0L
                val accessTokenExp = authToken?.accessTokenExp ?: 0L
                val accessTokenRfAdv = authToken?.accessTokenRfAdv ?: 0L
                // The Exp fields are milliseconds and the RfAdv fields are seconds, hence the *
                // 1000. Example: accessTokenExp 1_000_000, accessTokenRfAdv 300 gives
                // accessTokenGap 700_000, so the refresh starts 300 s before expiry.
                val refreshTokenGap = refreshTokenExp - refreshTokenRfAdv * 1000L
                val accessTokenGap = accessTokenExp - accessTokenRfAdv * 1000L
                // A negative gap, for example Exp 0 with a positive RfAdv, returns the cache
                // unchanged with no refresh or login.
                if (refreshTokenGap < 0L || accessTokenGap < 0L) {
                    AcLogUtil.i("AcInnerAccountClient", "getAccountTokenAsync expTime is null, return")
                    callback.call(toAccountTokenResponse(cache))
                } else if (refreshTokenExp == 0L && accessTokenExp == 0L) {
                    // 缓存中没有 accessTokenExp & refreshTokenExp 字段，需要 refresh 一下
                    AcLogUtil.i("AcInnerAccountClient", "getAccountTokenAsync refreshTokenExp=0 ,  to refresh")
                    this.refreshTokenInternal(mContext, false, innerCallback)
                } else {
                    val now = System.currentTimeMillis()
                    AcLogUtil.d("AcInnerAccountClient", "now $now")
                    AcLogUtil.d("AcInnerAccountClient", "refreshTokenGap $refreshTokenGap, accessTokenGap $accessTokenGap")
                    // The refresh window is tested first, so an out-of-window refresh token always
                    // leads to login, even if the access token is also due. If only one Exp is 0,
                    // its gap is 0 and now >= 0 always holds.
                    when {
                        now >= refreshTokenGap -> {
                            AcLogUtil.i("AcInnerAccountClient", "getAccountTokenAsync rf exp, to login")
                            this.login(mContext, false, innerCallback)
                        }
                        now >= accessTokenGap -> {
                            AcLogUtil.i("AcInnerAccountClient", "getAccountTokenAsync ac exp, to refresh")
                            this.refreshTokenInternal(mContext, false, innerCallback)
                        }
                        else -> {
                            AcLogUtil.i("AcInnerAccountClient", "getAccountTokenAsync callback finish")
                            callback.call(toAccountTokenResponse(cache))
                        }
                    }
                }
            }
            else -> {
                AcLogUtil.i("AcInnerAccountClient", "getAccountTokenAsync no cache")
                val error = ResultCode2.ERROR_NOT_AUTH
                callback.call(AcApiResponse(error.code, error.msg))
            }
        }
    }

    /**
     * 主动刷新 Token
     *
     * @param context
     * @param isRefreshOldToken 是否刷新供业务使用的rToken
     * @param callback
     */
    internal fun refreshTokenInternal(
        context: Context,
        isRefreshOldToken: Boolean,
        callback: AcCallback<AcApiResponse<AcAccountToken>>
    ) {
        // Each refresh gets a fresh traceId and its own trace chain. The chain is closed by
        // RefreshChainCallback.
        val traceId = TraceHelper.getUuid()
        val config = AcAccountManager.getConfig(appId)
        val chain = TraceChainManager.getOrCreateChain(traceId, appId)
        val startTime = System.currentTimeMillis()

        val refreshChainCallback = RefreshChainCallback(chain, context, this, config, traceId, callback)
        chain.add(
            context,
            TraceHelper.buildBizParams(appId, config?.appKey ?: ""),
            startTime, System.currentTimeMillis(), "AcInnerAccountClient_refreshToken", "start", null, null
        )

        // The block must end by calling innerCallback on every branch. That call is what drives
        // RefreshChainCallback and finishes the chain.
        dispatcher.executeAsync("REQUEST_REFRESH_TOKEN", traceId, refreshChainCallback) { innerCallback: AcCallback<Any> ->
            val refreshApi = refresher
            val configAppId = config?.appId ?: ""
            val appKey = config?.appKey ?: ""
            val responseCallback = RefreshTokenResponseCallback(this, traceId, innerCallback)
            // The cache is keyed by the config's appId, which is empty when no config exists, not
            // by this client's appId.
            val authResponse = AcRequestHelper.loadCache(context, "AuthLocal", configAppId, AuthResponse::class.java)
            if (authResponse == null) {
                AcLogUtil.e("AcRefreshTokenApi", "request error: auth token is null, traceId: $traceId")
                val error = ResultCode2.ERROR_NOT_AUTH
                responseCallback(AcApiResponse(error.code, error.msg))
            } else {
                // Built on first use and then stored on AccountRefresher, so every client shares
                // one refresh rate limit.
                val freqController = AccountRefresher.freqController
                    ?: AcFreqController.Builder(context, "refreshApiControl")
                        .addStrategy("STRATEGY_SUCCESS")
                        .addStrategy("STRATEGY_ERROR")
                        .build().also { AccountRefresher.freqController = it }
                // Rate limiting is counted per app via the appId-suffixed key.
                val interruptedBy = freqController.checkStrategy(configAppId + "_refresh_token_api")
                if (interruptedBy == null) {
                    refreshApi.requestRefresh(
                        context, authResponse, configAppId, appKey, traceId,
                        RefreshResultCallback(traceId, context, configAppId, freqController, responseCallback)
                    )
                    // The old-token refresh is fired alongside and its result is not awaited. The
                    // public refreshToken passes true; getAccountTokenAsync passes false.
                    if (isRefreshOldToken) {
                        OldTokenClient.getInstance(context).refreshToken(OldTokenRefreshCallback())
                    }
                } else {
                    AcLogUtil.e("AcRefreshTokenApi", "request freq, interrupted by $interruptedBy , traceId: $traceId")
                    // A success-strategy throttle reports SUCCESS with the current cached auth
                    // response. Any other strategy reports REFRESH_FREQUENTLY_ERROR.
                    if (interruptedBy == "STRATEGY_SUCCESS") {
                        responseCallback(AcApiResponse(ResultCode2.SUCCESS.code, "request frequently", authResponse))
                    } else {
                        val error = ResultCode2.REFRESH_FREQUENTLY_ERROR
                        responseCallback(AcApiResponse(error.code, error.msg))
                    }
                }
            }
        }
    }

    /**
     * Precondition: a success response must carry data, or the !! throws. A null id becomes an
     * empty string.
     */
    internal fun toAccountTokenResponse(cache: AcApiResponse<AuthResponse>): AcApiResponse<AcAccountToken> {
        return if (cache.isSuccess()) {
            val accountToken = AcAccountToken(
                cache.data!!.accessToken,
                cache.data!!.deviceId,
                cache.data!!.id ?: "",
                cache.data!!.brand,
                cache.data!!.country,
                cache.data!!.idc
            )
            AcApiResponse(cache.code, data = accountToken)
        } else {
            AcApiResponse(cache.code, cache.msg)
        }
    }

    override fun getAccountInfo(callback: AcCallback<AcApiResponse<AcAccountInfo>>) {
        // Gives pending trace chains a chance to upload before a new request starts.
        TraceChainManager.checkUpload(mContext, AccountPrefs.getInstance(mContext))
        val traceId = TraceHelper.getUuid()
        dispatcher.executeAsync("REQUEST_ACCOUNT_INFO", traceId, callback) { innerCallback: AcCallback<Any> ->
            val appKey = AcAccountManager.getConfig(appId)?.appKey ?: ""
            val context = mContext
            val responseCallback = GetAccountInfoCallback(this, traceId, innerCallback)
            // This is only an existence check, keyed by this client's appId. The loaded value
            // itself is not sent.
            if (AcRequestHelper.loadCache(context, "AuthLocal", appId, AuthResponse::class.java) == null) {
                AcLogUtil.e("AcGetProfileApi", "request error: auth token is null, traceId: $traceId")
                val error = ResultCode2.ERROR_NOT_AUTH
                responseCallback(AcApiResponse(error.code, error.msg))
            } else {
                // Only an error strategy is registered here, so a throttled profile call always
                // fails with GET_PROFILE_FREQUENTLY_ERROR.
                val freqController = ProfileApi.freqController
                    ?: AcFreqController.Builder(context, "profileApiControl")
                        .addStrategy("STRATEGY_ERROR")
                        .build().also { ProfileApi.freqController = it }
                val interruptedBy = freqController.checkStrategy(appId + "_get_profile_api")
                if (interruptedBy == null) {
                    val request = IpcRequest()
                    request.type = -1002
                    val bean = BasicInfoFactory.create(context)
                    bean.setBizAppId(appId)
                    bean.setBizAppKey(appKey)
                    AcRequestHelper.sendRequest(
                        false, context, request, bean, AcAccountInfo::class.java, traceId, false,
                        ProfileResultCallback(traceId, freqController, appId, responseCallback)
                    )
                } else {
                    AcLogUtil.e("AcGetProfileApi", "request freq, interrupted by $interruptedBy , traceId: $traceId")
                    val error = ResultCode2.GET_PROFILE_FREQUENTLY_ERROR
                    responseCallback(AcApiResponse(error.code, error.msg))
                }
            }
        }
    }

    /**
     * 从本地缓存中获取 id
     */
    override fun getId(): AcApiResponse<String> {
        AcLogUtil.i("AcInnerAccountClient", "execute getId on ${Thread.currentThread().id}, appId: $appId")
        val authResponse = AcRequestHelper.loadCache(
            mContext, "AuthLocal",
            appId, AuthResponse::class.java
        )
        val retVal = if (authResponse != null) {
            // The id can be missing from the cache. It is then derived from the id token, and the
            // cache is rewritten only when parsing succeeds.
            if (authResponse.id.isNullOrEmpty()) {
                val parseResponse = AcRequestHelper.parseIdToken(authResponse)
                if (parseResponse) {
                    AcRequestHelper.saveAuthResponse(mContext, authResponse, appId)
                }
            }
            // This re-reads authResponse.id, so it passes only if parseIdToken filled the id in on
            // the same object.
            if (authResponse.id.isNullOrEmpty()) {
                AcLogUtil.e("AcGetProfileApi", "parse token to id error. id is null!")
                val error = ResultCode2.PARSE_ID_ERROR
                AcApiResponse(error.code, error.msg)
            } else {
                AcApiResponse(ResultCode2.SUCCESS.code, data = authResponse.id)
            }
        } else {
            AcLogUtil.e("AcGetProfileApi", "Can't get id for it didn't auth login")
            val error = ResultCode2.ERROR_NOT_AUTH
            AcApiResponse<String>(error.code, error.msg)
        }

        AcLogUtil.i("AcInnerAccountClient", "getId response on ${Thread.currentThread().id}, code: ${retVal.code}, appId: $appId")
        return retVal
    }

    override fun getAccountToken(): AcApiResponse<AcAccountToken> {
        AcLogUtil.i("AcInnerAccountClient", "execute getAccountToken on ${Thread.currentThread().id}, appId: $appId")
        // A blocking wait on the main thread is refused up front rather than stalling the UI.
        if (ThreadScheduler.isMainThread()) {
            AcLogUtil.e("AcInnerAccountClient", "getAccountToken error: main thread")
            val error = ResultCode2.GET_TOKEN_IN_MAIN_ERROR
            return AcApiResponse(error.code, error.msg, null)
        }
        // Blocks up to dispatcher.timeout for getAccountTokenAsync, which may itself log in or
        // refresh. A null result is mapped to ERROR_UNKNOWN_INNER_ERROR below.
        var retTokenVal = ThreadScheduler.runBlocking<AcApiResponse<AcAccountToken>>(dispatcher.timeout) { submitter ->
            getAccountTokenAsync(TokenSubmitCallback(submitter))
        }

        if (retTokenVal == null) {
            val error = ResultCode2.ERROR_UNKNOWN_INNER_ERROR
            retTokenVal = AcApiResponse(error.code, error.msg)
        }

        AcLogUtil.i("AcInnerAccountClient", "getAccountToken response on ${Thread.currentThread().id}, code: ${retTokenVal.code}, appId: $appId")
        TraceChainManager.checkUpload(mContext, AccountPrefs.getInstance(mContext))
        return retTokenVal
    }

    /**
     * 检测当前是否有缓存的token
     */
    override fun isTokenExist(): Boolean {
        val loginState = AcAccountUtils.isAccountLogin(mContext)
        // A logged-out state clears local auth data and reports false, even when a cached response
        // exists.
        if (loginState == 2) {
            AcLogUtil.i("AcInnerAccountClient", "isTokenExist， ac logout, clear")
            AcRequestHelper.logout(mContext)
            return false
        }
        // This checks only that cached data is present; expiry is not looked at.
        val result = authApi.getLocalAuthResponse(mContext, appId).data != null
        AcLogUtil.i("AcInnerAccountClient", "isTokenExist $result")
        return result
    }

    override fun login(context: Context, isShowPage: Boolean, callback: AcCallback<AcApiResponse<AcAccountToken>>) {
        val startTime = System.currentTimeMillis()
        val traceId = TraceHelper.getUuid()
        val config = AcAccountManager.getConfig(appId)
        val chain = TraceChainManager.getOrCreateChain(traceId, appId)
        val loginChainCallback = LoginChainCallback(chain, context, this, config, traceId, callback)
        chain.add(
            context,
            TraceHelper.buildBizParams(appId, config?.appKey ?: ""),
            startTime, System.currentTimeMillis(), "AcInnerAccountClient_login", "start",
            mapOf("isShowPage" to isShowPage.toString()).toString(), null
        )
        // The key ends in 1 for an Activity context and 0 otherwise, so the two kinds of sign-in
        // are dispatched under different keys.
        val requestKey = "REQUEST_AUTH_SIGN_IN_" + if (context is Activity) "1" else "0"

        dispatcher.executeAsync(requestKey, traceId, loginChainCallback) { innerCallback: AcCallback<Any> ->
            val api = authApi
            val configAppId = config?.appId ?: ""
            val appKey = config?.appKey ?: ""
            val responseCallback = LoginResponseCallback(this, traceId, innerCallback)
            // Built on first use and stored on AcAuthApi, so all clients share one auth rate
            // limit.
            val freqController = AcAuthApi.freqController
                ?: AcFreqController.Builder(context, "authApiControl")
                    .addStrategy("STRATEGY_SUCCESS")
                    .addStrategy("STRATEGY_ERROR")
                    .build().also { AcAuthApi.freqController = it }
            val interruptedBy = freqController.checkStrategy(configAppId + "_auth_api")
            if (interruptedBy == null) {
                val requestTime = System.currentTimeMillis()
                // Foreground state is sampled at request time and sent with isShowPage in the auth
                // request.
                val isForeground = AppStateMonitor.getInstance().isForeground()
                val requestData = JsonParser.toJson(AuthRequestBean(configAppId, appKey, isForeground, isShowPage, null, null))
                val request = IpcRequest()
                request.type = -1001
                request.data = requestData
                request.traceId = traceId
                AcLogUtil.i(
                    "AcAuthApi",
                    "request by isShowPage: $isShowPage, isForeground: $isForeground, traceId: $traceId"
                )
                TraceChainManager.addTrace(
                    traceId, context, TraceHelper.buildBizParams(configAppId, appKey), requestTime,
                    System.currentTimeMillis(), "AcAuthApi_request", null,
                    mapOf("isShowPage" to isShowPage, "isForeground" to isForeground).toString(), null, null
                )
                val bean = BasicInfoFactory.create(context)
                bean.setBizAppId(configAppId)
                bean.setBizAppKey(appKey)
                val authResultCallback = AuthResultCallback(traceId, context, configAppId, appKey, freqController, responseCallback)
                AcRequestHelper.sendRequest(true, context, request, bean, AuthResponse::class.java, traceId, true, authResultCallback)
            } else {
                AcLogUtil.e("AcAuthApi", "request freq, interrupted by $interruptedBy , traceId: $traceId")
                // A success-strategy throttle answers with the locally cached auth response, which
                // may itself be a failure. Any other strategy reports
                // AUTH_CALLED_FREQUENTLY_ERROR.
                if (interruptedBy == "STRATEGY_SUCCESS") {
                    responseCallback(api.getLocalAuthResponse(context, configAppId))
                } else {
                    val error = ResultCode2.AUTH_CALLED_FREQUENTLY_ERROR
                    responseCallback(AcApiResponse(error.code, error.msg))
                }
            }
        }
    }

    override fun refreshToken(callback: AcCallback<AcApiResponse<AcAccountToken>>) {
        // The public refresh also refreshes the old business token; the internal path from
        // getAccountTokenAsync does not.
        refreshTokenInternal(mContext, true, callback)
    }
}
