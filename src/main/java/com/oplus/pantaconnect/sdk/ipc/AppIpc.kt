package com.oplus.pantaconnect.sdk.ipc

import android.os.Bundle
import com.oplus.pantaconnect.sdk.RequestScope
import com.oplus.pantaconnect.service.ConnectionServiceHost

/**
 * The SDK's channel to the connection service: each request names its scope (none for the
 * agent registry) and method, may carry an extra string, a byte payload and a Bundle, and gets the
 * service's immediate answer as bytes. A callback hears every message the service sends back for
 * the request later: the answer of a one-shot call, or each event of a subscription.
 */
object AppIpc {

    fun remoteRequest(
        scope: RequestScope?,
        method: String,
        extra: String? = null,
        args: ByteArray = ByteArray(0),
        callback: ((ByteArray) -> Boolean)? = null,
    ): ByteArray {
        val reply = callback?.let { cb -> ConnectionServiceHost.Reply { bytes, _ -> cb(bytes) } }
        return ConnectionServiceHost.request(scope?.name, method, extra, args, null, reply)
    }

    fun remoteRequest(
        scope: RequestScope?,
        method: String,
        data: ByteArray,
        callback: ((ByteArray) -> Boolean)? = null,
    ): ByteArray = remoteRequest(scope, method, null, data, callback)

    fun remoteRequestBundle(
        scope: RequestScope?,
        method: String,
        extra: String? = null,
        data: ByteArray,
        bundle: Bundle,
        callback: (ByteArray) -> Boolean,
    ): ByteArray {
        return ConnectionServiceHost.request(scope?.name, method, extra, data, bundle) { bytes, _ -> callback(bytes) }
    }

    fun remoteRequestWithBundleResponse(
        scope: RequestScope?,
        method: String,
        extra: String? = null,
        data: ByteArray,
        callback: (ByteArray, Bundle) -> Boolean,
    ): ByteArray {
        return ConnectionServiceHost.request(scope?.name, method, extra, data, null) { bytes, bundle ->
            callback(bytes, bundle ?: Bundle())
        }
    }
}
