package com.oplus.pantaconnect.sdk

import android.content.Context
import android.content.pm.PackageManager
import com.oplus.pantaconnect.sdk.exception.InitializationException

/**
 * Starts the SDK in the app: keeps the app context that requests name their package with, and
 * tells whether the phone carries the connection service (PTC) at all. An app may hand in an
 * [SdkExtension] that supplies its own connect params and discovery arguments.
 */
object PlatformInitialization {
    private const val SERVICE_PACKAGE = "com.oplus.pantaconnect"

    private var appContext: Context? = null

    /** The app context; throws [InitializationException] before [init]. */
    @JvmStatic
    val context: Context
        get() = appContext ?: throw InitializationException()

    @JvmStatic
    var sdkExtension: SdkExtension? = null

    @JvmStatic
    fun init(context: Context): Boolean {
        appContext = context.applicationContext ?: context
        return isSupportPTC()
    }

    @JvmStatic
    fun isSupportPTC(): Boolean {
        val ctx = appContext ?: return false
        return try {
            ctx.packageManager.getPackageInfo(SERVICE_PACKAGE, 0)
            true
        } catch (e: PackageManager.NameNotFoundException) {
            false
        }
    }
}
