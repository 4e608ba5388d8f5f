package com.oplus.pantaconnect.sdk

import android.content.Context
import android.content.pm.PackageManager

/**
 * Starts the SDK in the app: keeps the app context that requests name their package with, and
 * tells whether the phone carries the connection service (PTC) at all.
 */
object PlatformInitialization {
    private const val SERVICE_PACKAGE = "com.oplus.pantaconnect"

    @JvmStatic
    lateinit var context: Context
        private set

    @JvmStatic
    fun init(context: Context): Boolean {
        this.context = context.applicationContext ?: context
        return isSupportPTC()
    }

    @JvmStatic
    fun isSupportPTC(): Boolean {
        if (!::context.isInitialized) return false
        return try {
            context.packageManager.getPackageInfo(SERVICE_PACKAGE, 0)
            true
        } catch (e: PackageManager.NameNotFoundException) {
            false
        }
    }
}
