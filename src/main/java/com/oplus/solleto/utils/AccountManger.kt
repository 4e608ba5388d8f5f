/*
 * Keeps the signed-in account's profile and avatar for the app. It starts the account SDK, fetches
 * the profile from it and caches the profile in shared preferences as JSON, with the ssoid
 * replaced by its SHA-256 hex. It also listens for login, logout and profile-change broadcasts.
 * Companion fields hold state shared by every caller: accountInfo, avatar, downloadErrorCount,
 * appId, and the shouldRefresh flag, which decides whether the next read reloads the cache and
 * asks the SDK again. initSdk must run first, because isLoggedIn and fetchAccountInfo look up the
 * SDK client by the appId it sets.
 */
package com.oplus.solleto.utils

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Paint
import android.os.SystemClock
import ble.advertise.BleAdvertiserScanner
import com.google.gson.Gson
import com.oplus.solleto.SolleToApplication
import com.oplus.solleto.StringResources
import com.platform.usercenter.account.ams.AcAccountConfig
import com.platform.usercenter.account.ams.AcAccountManager
import com.platform.usercenter.account.ams.apis.AcCallback
import com.platform.usercenter.account.ams.apis.beans.AcApiResponse
import com.platform.usercenter.account.ams.ipc.AcAccountInfo
import app.share.BitmapUtils
import app.share.EcdhCipherManager
import app.share.FileUtils
import app.share.Logger2
import app.share.SpUtils
import app.share.TaskExecutor
import http.HttpClientHolder
import app.util.JsonUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response
import org.json.JSONObject
import java.io.IOException
import java.security.MessageDigest
import java.util.HashMap
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean

class AccountManger {

    /**
     * Receives the avatar, or null when decoding fails or downloadAvatar has stopped retrying
     * after repeated failures.
     */
    interface AvatarCallback {
        fun onAvatarLoaded(bitmap: Bitmap?)
    }

    /**
     * Handles the network response for one avatar URL. It flattens the image on white, stores it
     * in memory and in the bitmap cache under that URL, and counts failures in the shared
     * downloadErrorCount.
     */
    class AvatarDownloadCallback(
        private val manger: AccountManger,
        private val url: String,
        private val callback: AvatarCallback?,
    ) : Callback {
        /**
         * The callback is not invoked on failure; the caller only sees the raised error count on
         * its next downloadAvatar call.
         */
        override fun onFailure(call: Call, e: IOException) {
            Logger2.logError(TAG, "downloadImage $e")
            downloadErrorCount++
        }

        override fun onResponse(call: Call, response: Response) {
            val bytes: ByteArray?
            val responseBody = response.body
            if (responseBody != null) {
                bytes = responseBody.bytes()
            } else {
                bytes = null
            }
            var byteLength = -1L
            val lengthBody = response.body
            // An unknown length comes back as -1, and a missing body falls back to -1 too. Both
            // pass the check below, so only a positive length that disagrees with the bytes is
            // rejected. For example, 5000 declared against 3000 received counts one error.
            val contentLength: Long = lengthBody?.contentLength() ?: byteLength
            if (bytes != null) {
                byteLength = bytes.size.toLong()
            }
            // A known content length that differs from the received bytes means a truncated download
            if (contentLength <= 0 || contentLength == byteLength) {
                Logger2.logDebug(TAG, "downloadAvatar avatarByte=${bytes == null}")
                if (bytes != null) {
                    // If decoding returns null, copyBitmapOnWhite also returns null, so the
                    // callback gets null and nothing usable is cached.
                    avatar = manger.copyBitmapOnWhite(BitmapFactory.decodeByteArray(bytes, 0, bytes.size))
                    BitmapUtils.clearCacheDir()
                    BitmapUtils.saveBitmapToCache(url, avatar)

                    Logger2.logDebug(TAG, "downloadAvatar imageCallback=${callback == null}")
                    callback?.onAvatarLoaded(avatar)
                    return
                }
                return
            }
            Logger2.logError(TAG, "error contentLength = $contentLength  avatarByteLen = $byteLength")
            downloadErrorCount++
        }
    }

    companion object {
        private const val TAG = "AccountManger"

        /**
         * Set by default, so the first read of account data goes through refreshAccountInfo's
         * reload path. It is cleared only in fetchAccountInfo.
         */
        var shouldRefresh = AtomicBoolean(true)

        @Volatile
        var accountInfo: AcAccountInfo? = null

        private var avatar: Bitmap? = null
        /**
         * Once this reaches 3, downloadAvatar stops going to the network. setShouldRefresh and
         * resetDownloadErrorCount set it back to 0.
         */
        private var downloadErrorCount = 0

        var appId = ""

        /**
         * The synchronized lazy creates exactly one AccountManger even when several threads ask
         * for it at once.
         */
        private val instanceLazy: Lazy<AccountManger> =
            lazy(LazyThreadSafetyMode.SYNCHRONIZED) { newInstance() }

        private fun newInstance(): AccountManger {
            return AccountManger()
        }

        private fun createScope(): CoroutineScope {
            return CoroutineScope(SupervisorJob().plus(Dispatchers.Default))
        }

        @kotlin.jvm.JvmStatic
        fun getInstance(): AccountManger {
            return getSharedInstance()
        }

        fun getSharedInstance(): AccountManger {
            return instanceLazy.value
        }

        @kotlin.jvm.JvmStatic
        fun serializeAccountInfo(manger: AccountManger, accountInfo: AcAccountInfo?): String {
            return manger.accountInfoToJson(accountInfo)
        }

        @kotlin.jvm.JvmStatic
        fun copyBitmap(manger: AccountManger, bitmap: Bitmap?): Bitmap? {
            return manger.copyBitmapOnWhite(bitmap)
        }

        @kotlin.jvm.JvmStatic
        suspend fun fetchAccountInfoHelper(manger: AccountManger, onResult: (Boolean) -> Unit) {
            manger.fetchAccountInfo(onResult)
        }

        @kotlin.jvm.JvmStatic
        fun getLocalInfo(manger: AccountManger): AcAccountInfo? {
            return manger.loadLocalAccountInfo()
        }

        @kotlin.jvm.JvmStatic
        fun isLoggedInHelper(manger: AccountManger): Boolean {
            return manger.isLoggedIn()
        }

        @kotlin.jvm.JvmStatic
        fun ensureAccountLoaded(manger: AccountManger) {
            manger.refreshAccountInfo()
        }

        @kotlin.jvm.JvmStatic
        fun setPendingRefresh(manger: AccountManger, pending: Boolean) {
            manger.pendingRefresh = pending
        }

        @kotlin.jvm.JvmStatic
        fun hashSsoidHelper(manger: AccountManger, ssoid: String?): String {
            return manger.sha256Hex(ssoid)
        }

        @kotlin.jvm.JvmStatic
        fun updateAccountInfoHelper(manger: AccountManger, accountInfo: AcAccountInfo?) {
            manger.updateLocalAccountInfo(accountInfo)
        }
    }

    @Volatile
    private var pendingRefresh: Boolean = false

    /**
     * Set before the SDK call, so an init that throws is logged but never attempted again on this
     * instance.
     */
    private var sdkInitialized: Boolean = false

    private val scopeLazy: Lazy<CoroutineScope> = lazy { createScope() }

    private fun getScope(): CoroutineScope {
        return scopeLazy.value
    }

    fun getAvatarUrl(): String? {
        refreshAccountInfo()
        return accountInfo?.avatarUrl
    }

    fun getDisplayName(): String? {
        refreshAccountInfo()
        val accountInfo = accountInfo ?: return null
        return if (accountInfo.nameHasModified) accountInfo.userName else accountInfo.accountName
    }

    fun initSdk(context: Context) {
        try {
            if (sdkInitialized) {
                Logger2.logDebug(TAG, "currently SDK initialized")
                return
            }
            sdkInitialized = true
            val string = context.resources.getString(StringResources.account_app_id)
            appId = string
            val builder = AcAccountConfig.Builder()
            builder.setAppId(string)
                .setAppKey(
                    context.resources.getString(
                        StringResources.account_auth_code
                    )
                )
            AcAccountManager.init(context, builder.create())
            // The cached profile is not preloaded on the first entry.
            if (!SpUtils.isFirstEntry(context)) {
                preloadAccountInfo()
            }
            registerAccountReceiver(context)
        } catch (th: Throwable) {
            Logger2.logError(TAG, "init error $th")
        }
    }

    /**
     * Runs on the Default-dispatcher scope. This means any wait inside refreshAccountInfo blocks a
     * background thread, not the caller.
     */
    fun preloadAccountInfo() {
        getScope().launch {
            try {
                AccountManger.Companion.accountInfo = AccountManger.getLocalInfo(this@AccountManger)
                val cached = AccountManger.accountInfo
                val displayName = if (cached?.nameHasModified == true) {
                    cached.userName
                } else {
                    cached?.accountName
                }
                Logger2.logDebug(TAG, "preloadAccountInfo from cache: accountName=$displayName, hasCache=" + (cached != null))

                // The SDK is queried only when a token exists. Otherwise the cached profile stays
                // as loaded.
                if (AccountManger.isLoggedInHelper(this@AccountManger)) {
                    AccountManger.ensureAccountLoaded(this@AccountManger)
                }
            } catch (th: Throwable) {
                Logger2.logError(TAG, "preloadAccountInfo error: $th")
            }
        }
    }

    /**
     * The actions set repeats the IntentFilter in registerAccountReceiver, so both must change
     * together.
     */
    private val accountStateReceiver = object : BroadcastReceiver() {
        private val actions = setOf(
            "oppo.intent.action.usercenter.ACCOUNT_LOGIN",
            "com.usercenter.action.broadcast.USERINFO_CHANGED",
            "oppo.intent.action.usercenter.ACCOUNT_LOGOUT"
        )

        @Volatile
        private var lastEventTime = 0L

        override fun onReceive(context: Context?, intent: Intent?) {
            Logger2.logDebug(TAG, "onReceive ${intent?.action}")
            intent?.action?.let { action ->
                if (actions.contains(action)) {
                    // lastEventTime moves only when an event is accepted. With events at 10,000,
                    // 10,300 and 10,600 ms, the second is dropped (300 ≤ 500) and the third passes
                    // (600 > 500).
                    val now = SystemClock.elapsedRealtime()
                    // Collapse bursts of account broadcasts within 500 ms
                    if (now - lastEventTime > 500) {
                        lastEventTime = now
                        // Marks a pending change for consumePendingRefresh. It then drops the
                        // cached profile and avatar before fetching again, so readers do not keep
                        // stale data.
                        AccountManger.Companion.setPendingRefresh(this@AccountManger, true)
                        this@AccountManger.setShouldRefresh()
                        this@AccountManger.getScope().launch {
                            AccountManger.fetchAccountInfoHelper(this@AccountManger) {
                                Logger2.logDebug(TAG, "requestAccountInfo result = $it")
                            }
                        }
                        // Advertising is stopped on every accepted account event.
                        TaskExecutor.launch {
                            BleAdvertiserScanner.getInstance().stopAdvertise()
                        }
                    }
                }
            }
        }
    }

    private fun registerAccountReceiver(context: Context) {
        try {
            val filter = IntentFilter().apply {
                addAction("oppo.intent.action.usercenter.ACCOUNT_LOGIN")
                addAction("com.usercenter.action.broadcast.USERINFO_CHANGED")
                addAction("oppo.intent.action.usercenter.ACCOUNT_LOGOUT")
            }
            // RECEIVER_EXPORTED lets broadcasts sent by other apps, such as the account service,
            // reach this receiver.
            context.registerReceiver(accountStateReceiver, filter, null, null, Context.RECEIVER_EXPORTED)
        } catch (th: Throwable) {
            Logger2.logDebug(TAG, "registerAccountReceiver err=$th")
        }
    }

    /**
     * Logged in means the SDK client for appId returns non-null token data. With no client, this
     * is false.
     */
    private fun isLoggedIn(): Boolean {
        val token = AcAccountManager.getClient(appId)?.getAccountToken()?.data
        return token != null
    }

    /**
     * This does nothing while shouldRefresh is clear. Since fetchAccountInfo clears the flag,
     * repeated calls cost only one reload until something sets it again.
     */
    fun refreshAccountInfo() {
        if (shouldRefresh()) {
            accountInfo = loadLocalAccountInfo()
            if (accountInfo == null) {
                // Without cached info, wait up to 2 seconds for the account to be fetched
                val latch = CountDownLatch(1)
                GlobalScope.launch {
                    fetchAccountInfoHelper(this@AccountManger) {
                        Logger2.logDebug(TAG, "requestAccountInfo result = $it")
                    }
                    latch.countDown()
                }

                // The latch is released when fetchAccountInfo returns. If 2 seconds pass first,
                // the caller continues with accountInfo still null.
                latch.await(2, TimeUnit.SECONDS)
            } else {
                GlobalScope.launch {
                    fetchAccountInfoHelper(this@AccountManger) {
                        Logger2.logDebug(TAG, "requestAccountInfo result = $it")
                    }
                }
            }
        }
    }

    @Synchronized
    fun resetDownloadErrorCount() {
       Logger2.logDebug(TAG, "resetDownloadErrorCount")
        downloadErrorCount = 0
    }

    /**
     * A null json is ignored. An empty string is written, and that is how updateLocalAccountInfo
     * records a logout.
     */
    fun saveAccountJson(json: String?) {
        if (json != null) {
            SpUtils.setAccount(SolleToApplication.getContext(), json)
        }
    }

    /**
     * Expects JSON in the SDK's profile shape. The nameModified flag is read separately and
     * overrides whatever Gson mapped. A null json is treated as a logout.
     */
    fun saveJsonAccountInfo(json: String?) {
        try {
            if (json == null) {
                updateLocalAccountInfo(null)
                return
            }
            val accountInfo = Gson().fromJson(json, AcAccountInfo::class.java)
            accountInfo.nameHasModified = JsonUtils.getBooleanFromJson(JSONObject(json), "nameModified")
            updateLocalAccountInfo(accountInfo)
        } catch (th: Throwable) {
            Logger2.logError(TAG, "saveJsonAccountInfo err=$th")
        }
    }

    /**
     * Clears the in-memory profile, the avatar and the failure count together. The next read then
     * reloads everything, and avatar downloads are allowed again.
     */
    fun setShouldRefresh() {
        Logger2.logDebug("AccountManger", "setShouldRefresh")
        accountInfo = null
        shouldRefresh.set(true)
        avatar = null
        downloadErrorCount = 0
    }

    fun getAvatarBitmap(): Bitmap? {
        return avatar
    }

    fun sha256Hex(value: String?): String {
        return if (value != null) {
            // A value of 64 or more characters is taken as already hashed
            if (value.length >= 64) value else {
                // A SHA-256 hex digest is exactly 64 characters. This makes the method idempotent:
                // "abc" becomes a 64-character hex string, and passing that string back returns it
                // unchanged. The hashed ssoid stored by accountInfoToJson therefore compares equal
                // after reloading.
                val digest = MessageDigest.getInstance("SHA-256")
                FileUtils.bytesToHex(digest.digest(value.toByteArray(Charsets.UTF_8)))
            }
        } else ""
    }

    fun shouldRefresh(): Boolean {
        return shouldRefresh.get()
    }

    /**
     * Reads the flat string map written by accountInfoToJson. Every value must be a present
     * String. A missing or non-string entry makes a cast throw, and loadLocalAccountInfo turns
     * that into null.
     */
    fun parseAccountInfo(json: String): AcAccountInfo? {
        val map = Gson().fromJson(json, HashMap::class.java) as HashMap<*, *>?
        if (map == null) {
            return null
        }
        val accountInfo: AcAccountInfo = AcAccountInfo(
            map["avatarUrl"] as String, map["userName"] as String,
            map["accountName"] as String,
            map["ssoid"] as String
        )
        // nameModified is stored as the text "true" or "false", so it is parsed back from a
        // string.
        accountInfo.nameHasModified = (map["nameModified"] as String).toBoolean()
        return accountInfo
    }

    /**
     * Persists the profile asynchronously. A null profile writes an empty string. A profile equal
     * to the stored one leaves preferences and advertising alone. Any other profile is saved and
     * advertising is stopped.
     */
    fun updateLocalAccountInfo(newInfo: AcAccountInfo?) {
        try {
            getScope().launch {
                // The avatar is dropped and reloaded every time, even when the profile turns out
                // to be unchanged.
                avatar = null
                downloadAvatar(null)
                if (newInfo == null) {
                    saveAccountJson("")
                } else {
                    val local = getLocalInfo(this@AccountManger)
                    if (local != null) {
                        // The stored ssoid is already hashed, so the new raw ssoid is hashed
                        // before the two are compared.
                        if (local.ssoid == hashSsoidHelper(this@AccountManger, newInfo.ssoid)
                            && local.accountName == newInfo.accountName
                            && local.nameHasModified == newInfo.nameHasModified
                            && local.userName == newInfo.userName
                        ) {
                            return@launch
                        }
                        saveAccountJson(serializeAccountInfo(this@AccountManger, newInfo))
                        BleAdvertiserScanner.getInstance().stopAdvertise()
                    } else {
                        saveAccountJson(serializeAccountInfo(this@AccountManger, newInfo))
                        BleAdvertiserScanner.getInstance().stopAdvertise()
                    }
                }

            }
        } catch (th: Throwable) {
            Logger2.logError(TAG, "updateLocalAccountInfo $th")
        }
    }

    /**
     * The result round-trips through parseAccountInfo, and a null profile gives an empty string.
     * Only the hash of the ssoid is written, never the raw value.
     */
    fun accountInfoToJson(info: AcAccountInfo?): String {
        if (info == null) {
            return ""
        }
        val hashMap = HashMap<String, String?>()
        hashMap["nameModified"] = info.nameHasModified.toString()
        hashMap["ssoid"] = sha256Hex(info.ssoid)
        hashMap["userName"] = info.userName
        hashMap["avatarUrl"] = info.avatarUrl
        hashMap["accountName"] = info.accountName
        return JsonUtils.createStringMapJson(hashMap).toString() ?: ""
    }

    fun copyBitmapOnWhite(bitmap: Bitmap?): Bitmap? {
        if (bitmap == null || bitmap.isRecycled) {
            return null
        }
        val createBitmap = Bitmap.createBitmap(
            bitmap.width, bitmap.height, Bitmap.Config.RGB_565
        )
        val canvas = Canvas(createBitmap)
        // -1 is opaque white as an ARGB int. RGB_565 has no alpha, so transparent pixels in the
        // source end up white.
        canvas.drawColor(-1)
        canvas.drawBitmap(bitmap, 0.0f, 0.0f, Paint())
        return createBitmap
    }

    /**
     * Returns true at most once for each broadcast that set the flag, and clears it in the same
     * call.
     */
    fun consumePendingRefresh(): Boolean {
        if (!pendingRefresh) {
            return false
        }
        pendingRefresh = false
        return true
    }

    /**
     * Tries sources in this order: the in-memory avatar, then the failure limit, then, on a
     * background task, the bitmap cache keyed by URL, then the network. If no avatar URL is known,
     * the callback is never invoked.
     */
    @Synchronized
    fun downloadAvatar(callback: AvatarCallback?) {
        Logger2.logDebug(TAG, "downloadAvatar $callback")
        if (avatar != null) {
            callback?.onAvatarLoaded(avatar)
            return
        }
        val errorCount = downloadErrorCount
        // At the limit the caller gets null right away, and shouldRefresh is set so the next
        // account read reloads the profile and its avatar URL.
        if (errorCount >= 3) {
            Logger2.logDebug(TAG, "downloadAvatar error count = $errorCount")
            callback?.onAvatarLoaded(null)
            shouldRefresh.set(true)
            return
        }
        TaskExecutor.launch {
            // getAvatarUrl can block for up to 2 seconds in refreshAccountInfo, so it runs here
            // and not inside the synchronized section.
            val avatarUrl = getAvatarUrl()
            if (avatarUrl != null) {
                avatar = copyBitmap(this@AccountManger, BitmapUtils.loadCachedBitmap(avatarUrl))
                Logger2.logDebug(TAG, "getBitmapFromLocal is null? = ${(avatar == null)}")
                val bitmap = avatar
                if (bitmap != null) {
                    callback?.onAvatarLoaded(bitmap)
                    return@launch
                }
                Logger2.logDebug(TAG, "downloadAvatar load network icon")
                val url = avatarUrl
                try {
                    // The network result arrives in AvatarDownloadCallback, which fills avatar and
                    // calls the callback there.
                    HttpClientHolder.getInstance().enqueue(url, AvatarDownloadCallback(this@AccountManger, url, callback))
                } catch (th: Throwable) {
                    downloadErrorCount++
                    Logger2.logError(TAG, "downloadImage: $th")
                }
            }
        }
    }

    fun getSsoidHash(): String {
        refreshAccountInfo()
        return sha256Hex(accountInfo?.ssoid)
    }

    /**
     * Returns null when nothing is stored or when parsing throws. The empty string saved on logout
     * also yields null by one of these routes.
     */
    fun loadLocalAccountInfo(): AcAccountInfo? {
        val json = SpUtils.getAccount(SolleToApplication.getContext())
        if (json != null) {
            try {
                return parseAccountInfo(json)
            } catch (th: Throwable) {
                Logger2.logError(TAG, "getLocalAccountInfo $th")
                return null
            }
        }
        return null
    }

    /**
     * Each path clears shouldRefresh. With a token, it asks the SDK client for the profile and
     * reports the result through onResult from the client's callback. Without a token, it clears
     * the in-memory and stored profile and reports false.
     */
    private suspend fun fetchAccountInfo(onResult: (Boolean) -> Unit) {
        withContext(Dispatchers.Default) {
            Logger2.logDebug(TAG, "getAccountInfo")
            if (isLoggedIn()) {
                // The flag is cleared before the request, so reads made in the meantime use the
                // cached profile and do not start another fetch.
                shouldRefresh.set(false)
                val accountclient = AcAccountManager.getClient(appId)
                if (accountclient != null) {
                    accountclient.getAccountInfo(object : AcCallback<AcApiResponse<AcAccountInfo>> {
                        override fun call(response: AcApiResponse<AcAccountInfo>) {
                            try {
                                if (response.isSuccess) {
                                    // The profile is set in memory first, so readers see it before
                                    // the asynchronous save to preferences finishes.
                                    accountInfo = response.data
                                    updateAccountInfoHelper(this@AccountManger, response.data)
                                    onResult.invoke(true)
                                } else {
                                    Logger2.logError(TAG, response.msg)
                                    onResult.invoke(false)
                                }
                                Logger2.logDebug(TAG, "getAccountInfo response")
                                shouldRefresh.set(false)
                            } catch (th: Throwable) {
                                Logger2.logError(TAG, th.toString())
                            }
                        }

                    })
                    return@withContext
                }

                Logger2.logError(TAG, "getAccountInfo: AcAccountClient is null, mAppId=$appId")
                shouldRefresh.set(false)
                return@withContext onResult.invoke(false)
            }
            // Only a profile still held in memory triggers the clear and the advertising stop. A
            // user who was already logged out causes neither.
            if (accountInfo != null) {
                accountInfo = null
                updateAccountInfoHelper(this@AccountManger, null)
                TaskExecutor.launch {
                    BleAdvertiserScanner.getInstance().stopAdvertise()
                }
            }
            Logger2.logDebug(TAG, "getAccountInfo no Login")
            shouldRefresh.set(false)
            return@withContext onResult.invoke(false)
        }
    }

    /**
     * Returns "" when no ssoid is known.
     */
    fun deriveShortId(code: String): String {
        val hash = getSsoidHash()
        if (hash.isEmpty()) {
            return ""
        }
        // The first 3 hex characters of the ssoid hash become the key. The first 3 characters of
        // the AES-CTR output for code form the result, and a null cipher result gives "".
        val key = hash.substring(0, 3)
        val enc = EcdhCipherManager.encryptAesCtr(key, code)
        return enc?.substring(0, 3) ?: ""
    }
}
