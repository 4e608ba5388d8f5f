package cherry

import android.content.ContentProviderClient
import android.content.Context
import android.os.Bundle
import android.os.RemoteException

/**
 * The process's line to the interconnect share service (a content provider of the accessory
 * framework): the provider client is acquired on the first call and kept until release.
 */
class ShareServiceClient {
    private var client: ContentProviderClient? = null

    /** Failures of the service call reach the caller as they are (RemoteException and its kinds). */
    @Synchronized
    fun call(context: Context, method: String, extras: Bundle): Bundle? {
        val current = client
            ?: context.contentResolver.acquireUnstableContentProviderClient(AUTHORITY)
            ?: throw RemoteException("interconnect share service not found")
        client = current
        return current.call(method, null, extras)
    }

    @Synchronized
    fun release(context: Context) {
        client?.close()
        client = null
    }

    companion object {
        const val AUTHORITY = "com.oplus.interconnect.share"
    }
}
