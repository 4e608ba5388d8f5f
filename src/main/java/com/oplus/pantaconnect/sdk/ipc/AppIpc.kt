package com.oplus.pantaconnect.sdk.ipc

import android.os.Bundle
import com.oplus.pantaconnect.sdk.RequestScope
import com.oplus.pantaconnect.service.ConnectionServiceHost

/**
 * The SDK's channel to the connection service: each request names its scope and method and
 * carries a byte payload (and optionally a Bundle); the service's answer comes back as bytes, and
 * a callback hears the answers that follow (subscriptions).
 */
object AppIpc {

    fun remoteRequest(
        scope: RequestScope,
        method: String,
        extra: String? = null,
        args: ByteArray = ByteArray(0),
        callback: ((ByteArray) -> Boolean)? = null,
    ): ByteArray {
        val response = ConnectionServiceHost.request(scope.name, method, extra, args, null, null)
        callback?.invoke(response)
        return response
    }

    fun remoteRequest(
        scope: RequestScope,
        method: String,
        data: ByteArray,
        callback: ((ByteArray) -> Boolean)? = null,
    ): ByteArray = remoteRequest(scope, method, null, data, callback)

    fun remoteRequestBundle(
        scope: RequestScope,
        method: String,
        data: ByteArray,
        bundle: Bundle,
        callback: (ByteArray) -> Boolean,
    ): ByteArray {
        val response = ConnectionServiceHost.request(scope.name, method, null, data, bundle, null)
        callback(response)
        return response
    }

    fun remoteRequestWithBundleResponse(
        scope: RequestScope,
        method: String,
        data: ByteArray,
        callback: (ByteArray, Bundle) -> Boolean,
    ): ByteArray {
        return ConnectionServiceHost.request(scope.name, method, null, data, null) { bytes, bundle ->
            if (bundle != null) callback(bytes, bundle) else false
        }
    }
}
