package bridge

import android.content.Context
import android.os.Bundle
import cherry.ShareServiceClient
import com.oplus.interconnect.service.IInterConnIpcCallback

/**
 * Sends one request of the interconnect share client to the service: the method name, the
 * request message bytes and the request code travel in the extras; the reply message bytes come
 * back under KEY_RESULT. A callback is handed over as an IInterConnIpcCallback binder.
 */
object IpcInvoker {
    const val KEY_REQUEST = "request"
    const val KEY_CODE = "code"
    const val KEY_CALLBACK = "callback"
    const val KEY_RESULT = "result"

    @JvmStatic
    fun call(context: Context, method: String, request: ByteArray, extras: Bundle?, code: Int): ByteArray? {
        val bundle = extras ?: Bundle()
        bundle.putByteArray(KEY_REQUEST, request)
        bundle.putInt(KEY_CODE, code)
        val line = ShareServiceClientHolder.Companion.lazyShareServiceClient.value as ShareServiceClient
        return line.call(context, method, bundle)?.getByteArray(KEY_RESULT)
    }

    /** The service calls the callback back with (method, message bytes, extras); it answers handled or not. */
    @JvmStatic
    fun registerCallback(
        context: Context,
        method: String,
        request: ByteArray,
        extras: Bundle?,
        callback: (String?, ByteArray?, Bundle?) -> Boolean,
    ): ByteArray? {
        val receiver = BundleFunction(callback)
        val binder = object : IInterConnIpcCallback.Stub() {
            override fun callback(callbackId: String?, result: ByteArray?, resultBundle: Bundle?): Boolean {
                return receiver.invoke(callbackId, result, resultBundle) as Boolean
            }
        }
        val bundle = extras ?: Bundle()
        bundle.putBinder(KEY_CALLBACK, binder)
        return call(context, method, request, bundle, 0)
    }
}
