package app.files
import app.share.Logger2

import android.content.Context
import java.lang.ref.WeakReference

/**
 * Holds the context that the car file share SDK was started with (CarFileShareSdk.init), weakly,
 * so that holding it does not keep an activity alive.
 */
object AppContextHolder {
    @JvmField
    var wakeContext: WeakReference<Context> = WeakReference(null)

    /** Throws NullPointerException when no context is held (init not called, or collected). */
    @JvmStatic
    fun getContext(): Context = wakeContext.get()!!

    @JvmStatic
    fun setContext(context: Context) {
        // The application context outlives any activity that may be passed in.
        wakeContext = WeakReference(context.applicationContext ?: context)
    }
}
