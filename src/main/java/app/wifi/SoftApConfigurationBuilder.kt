package app.wifi

import android.net.wifi.SoftApConfiguration
import app.share.SolleToLog
import java.lang.reflect.InvocationTargetException

/**
 * Drives SoftApConfiguration.Builder through reflection, seeded with an existing configuration.
 * Every setter returns this for chaining.
 */
class SoftApConfigurationBuilder(other: SoftApConfiguration) {
    private var builder: Any? = null
    private var builderClass: Class<*>? = null

    init {
        try {
            builderClass = Class.forName(SoftApConfiguration::class.java.name + "\$Builder")
            builder = builderClass?.getConstructor(SoftApConfiguration::class.java)?.newInstance(other)
        } catch (exception: NoSuchMethodException){
            SolleToLog.logError("SoftApConfigurationBuilder_iPhone", "init " + exception + ".message")
        }
    }

    /**
     * Returns null when the builder's own build throws.
     */
    fun build(): SoftApConfiguration? {
        return try {
            builderClass?.getMethod("build")?.invoke(builder) as SoftApConfiguration
        } catch (exception: InvocationTargetException) {
            SolleToLog.logError("SoftApConfigurationBuilder_iPhone", "build " + exception + ".message")
            null
        }
    }


    fun setBand(band: Int): SoftApConfigurationBuilder {
        // Only exceptions thrown inside the builder method are caught, because they arrive wrapped
        // in InvocationTargetException. Lookup failures such as a missing method propagate to the
        // caller.
        try {
            // Integer.TYPE selects the primitive int parameter. A boxed Integer class would not
            // match the method signature.
            builderClass?.getMethod("setBand", Integer.TYPE)?.invoke(builder, band)

        } catch (exception: InvocationTargetException) {
            SolleToLog.logError("SoftApConfigurationBuilder_iPhone", "setPassphrase " + exception + ".message")
        }
        return this
    }

    fun setHiddenSsid(hidden: Boolean?): SoftApConfigurationBuilder {
        // A null flag leaves the builder's current setting unchanged.
        if (hidden == null) {
            return this
        }
        try {
            builderClass?.getMethod("setHiddenSsid", java.lang.Boolean.TYPE)?.invoke(builder, hidden)
        } catch (exception: InvocationTargetException) {
            SolleToLog.logError("SoftApConfigurationBuilder_iPhone", "setHiddenSsid " + exception + ".message")
        }
        return this
    }

    fun setMacRandomizationSetting(setting: Int): SoftApConfigurationBuilder {
        try {
            builderClass?.getMethod("setMacRandomizationSetting", Integer.TYPE)?.invoke(builder, setting)
        } catch (exception: InvocationTargetException) {
            SolleToLog.logError("SoftApConfigurationBuilder_iPhone", "setMacRandomizationSetting " + exception + ".message")
        }
        return this
    }

    fun setMaxChannelBandwidth(bandwidth: Int): SoftApConfigurationBuilder {
        // runCatching also absorbs a missing method, so this setter tolerates builders that lack
        // it.
        runCatching {
            builderClass?.getMethod("setMaxChannelBandwidth", Integer.TYPE)?.invoke(builder, bandwidth)
        }.onFailure {
            SolleToLog.logError("SoftApConfigurationBuilder_iPhone", "setMaxChannelBandwidth $it")
        }
        return this
    }

    fun setPassphrase(passphrase: String?, securityType: Int): SoftApConfigurationBuilder {
        try {
            builderClass?.getMethod(
                "setPassphrase",
                String::class.java,
                Integer.TYPE
            )?.invoke(builder, passphrase, securityType)
        } catch (exception: InvocationTargetException) {
            SolleToLog.logError(
                "SoftApConfigurationBuilder_iPhone", "setPassphrase " +
                        exception + ".message")
        }
        return this
    }

    fun setWifi6Enabled(enabled: Boolean): SoftApConfigurationBuilder {
        try {
            // 802.11ax is the Wi-Fi 6 standard, hence the method name.
            builderClass?.getMethod("setIeee80211axEnabled", java.lang.Boolean.TYPE)?.invoke(builder, enabled)
            SolleToLog.logDebug("SoftApConfigurationBuilder_iPhone", "setWifi6State to $enabled")
        } catch (exception: InvocationTargetException) {
            SolleToLog.logError("SoftApConfigurationBuilder_iPhone", "setSoftApWifi6Enabled " + exception.message)
        }
        return this
    }

    fun setWifi7Enabled(enabled: Boolean): SoftApConfigurationBuilder {
        runCatching {
            // 802.11be is Wi-Fi 7. Any failure here, including a missing method, is only logged as
            // a warning.
            builderClass?.getMethod("setIeee80211beEnabled", java.lang.Boolean.TYPE)?.invoke(builder, enabled)
        }.onFailure {
            SolleToLog.logWarn("SoftApConfigurationBuilder_iPhone", "setSoftApWifi7Enabled $it")
        }
        return this
    }

    fun setSsid(ssid: String?): SoftApConfigurationBuilder {
        // A null SSID is skipped rather than passed to the builder.
        if (ssid != null) {
            try {
                builderClass?.getMethod("setSsid", String::class.java)?.invoke(builder, ssid)
            } catch (exception: InvocationTargetException) {
                SolleToLog.logError("SoftApConfigurationBuilder_iPhone", "setSsid " + exception + ".message")
            }
        }
        return this
    }

    companion object
}
