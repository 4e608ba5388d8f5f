package app.filemgr

import android.content.ComponentName
import android.content.Context
import android.content.ServiceConnection
import android.database.Cursor
import android.net.Uri
import android.os.Bundle
import android.os.CancellationSignal
import android.os.IBinder
import android.os.Messenger

import albumrequest.RequestBean
import albumrequest.ResponseBean

import app.mac.engine.MacEntryEngine
import app.share.DeviceUtil
import app.share.SolleToLog

import com.oplus.solleto.SolleToApplication

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import org.json.JSONObject

/**
 * Call execute first to store the request and callback. executeService then binds the file manager
 * service. The Messenger arrives later through connection.
 */
abstract class BaseFileMgrRequest : RequestHandler {

    companion object {
        private const val TAG = "BaseFileMgrRequest"
    }

    protected val scope = CoroutineScope(Dispatchers.IO)

    private val macEntryEngine = MacEntryEngine.getInstance()

    var service: Messenger? = null
    private var bindService = false
    var connectedCallback: ((Messenger?) -> Unit)? = null
    lateinit var remoteCallback: ResponseCallback
    lateinit var requestBean: RequestBean

    override fun execute(request: RequestBean, callback: ResponseCallback) {
        remoteCallback = callback
        this.requestBean = request
    }

    fun prepare() {

    }

    fun executeService() {
        SolleToLog.logDebug(TAG, """executeService""")
        // Drops any connection already registered under this service name before binding again.
        macEntryEngine.disconnect(getServiceName())
        val intent = requestBean.toIntent()
        val packageName = getFileManagerPackageName()

        intent.setComponent(ComponentName(packageName, getServiceName()))
        // A true result only means the bind was accepted. The Messenger may not exist yet, so
        // sendOperateMessage should get it through getRemoteService.
        bindService = SolleToApplication.getContext().bindService(intent, connection, Context.BIND_AUTO_CREATE)
        prepare()
        if (bindService) {
            sendOperateMessage()
        } else {
            // 1002 means the app is installed but the bind failed. 1001 means the package is
            // missing.
            if (DeviceUtil.isPackageInstalled(packageName)) {
                callResponse(ResponseBean.create(requestBean, JSONObject(), 1002, "File management is not started"))
            } else {
                callResponse(ResponseBean.create(requestBean, JSONObject(), 1001, "File manager already uninstall"))
            }
        }
    }

    // Package of the file manager app that hosts the remote service
    fun getFileManagerPackageName(): String {
        return if (DeviceUtil.isOnePlusExpDevice()) {
            "com.oneplus.filemanager"
        } else {
            "com.coloros.filemanager"
        }
    }

    protected open fun sendOperateMessage() {

    }

    fun unbindService() {
        SolleToLog.logDebug(TAG, "unBindService, bind=$bindService, service=$service")
        macEntryEngine.disconnect(getServiceName())
    }

    fun callResponse(response: ResponseBean) {
        remoteCallback.onResponse(response)
    }

    fun getRemoteService(callback: (Messenger?) -> Unit) {
        SolleToLog.logDebug(TAG, "getRemoteAgent, service=$service")
        // Only one pending callback is kept. A second call before connection replaces the first.
        if (service != null) {
            callback.invoke(service)
        } else {
            connectedCallback = callback
        }
    }

    fun executeProviderCall(
        method: String,
        arg: String?,
        extras: Bundle?,
        uri: Uri = getProviderUri()
    ): Bundle? {
        var bundle: Bundle? = null
        // Any failure is logged and returns null, so null covers both "no result" and an error.
        try {
            bundle = SolleToApplication.getContext().contentResolver.call(
                uri, method, arg, extras
            )
            SolleToLog.logDebug(TAG, "executeProviderCall start")
        } catch (throwable: Throwable) {
            SolleToLog.logError(TAG, "executeProviderQuery:$throwable")
        }

        return bundle
    }

    fun executeProviderQuery(
        projection: Array<String>,
        selection: String?,
        selectionArgs: Array<String>?,
        sortOrder: String?,
        uri: Uri = getProviderUri()
    ): Cursor? {
        var cursor: Cursor? = null
        // The caller owns the returned cursor and must close it.
        try {
            cursor = SolleToApplication.getContext().contentResolver.query(
                uri,
                projection,
                selection,
                selectionArgs,
                sortOrder
            )
            SolleToLog.logDebug(TAG, "executeProviderQuery selectionArgs start")
        } catch (throwable: Throwable) {
            SolleToLog.logError(TAG, "executeProviderQuery:$throwable")
        }

        return cursor
    }

    abstract fun getProviderUri(): Uri

    fun executeProviderQuery(
        projection: Array<String>?, queryArgs: Bundle?,
        cancellationSignal: CancellationSignal?,
        uri: Uri = getProviderUri()
    ): Cursor? {
        var cursor: Cursor? = null
        try {
            cursor = SolleToApplication.getContext().contentResolver.query(
                uri, projection, queryArgs, cancellationSignal
            )
            SolleToLog.logDebug(TAG, "executeProviderQuery queryArgs start")
        } catch (throwable: Throwable) {
            SolleToLog.logError(TAG, "executeProviderQuery:$throwable")
        }

        return cursor
    }

    override fun stop() {
        // stop may arrive before execute, so requestBean is checked before it is read.
        SolleToLog.logDebug(TAG, "stop ${if (::requestBean.isInitialized) requestBean.sessionId else ""}")
        // Cleared first, so getRemoteService waits for a new connection instead of reusing this
        // Messenger.
        service = null
        unbindService()
    }

    private val connection: ServiceConnection = object : ServiceConnection {
        override fun onServiceConnected(className: ComponentName?, iBinder: IBinder?) {
            // The connection callback is moved onto the IO scope. connectedCallback therefore runs
            // on an IO thread.
            scope.launch {
                // Registered under the service name, which is the same key that disconnect uses.
                macEntryEngine.addServiceConnection(getServiceName(), this@BaseFileMgrRequest.connection)
                service = Messenger(iBinder)
                SolleToLog.logDebug(TAG, "onServiceConnected, service=$iBinder, ${requestBean.body}")
                connectedCallback?.invoke(service)
            }
        }

        override fun onServiceDisconnected(className: ComponentName?) {
            SolleToLog.logDebug(TAG, "onServiceDisconnected")
        }
    }

    abstract fun getServiceName(): String
}
