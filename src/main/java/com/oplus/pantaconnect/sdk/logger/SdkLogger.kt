/*
 * Tags each message and hands it, with its level, to the shared Logger sink.
 */
package com.oplus.pantaconnect.sdk.logger

/** The SDK's tagged logger; writes through [Logger] (AndroidLogger by default). */
class SdkLogger private constructor(private val tag: String) {

    fun debug(msg: String) = sink.log(Logger.Level.DEBUG, tag, msg)

    fun info(msg: String) = sink.log(Logger.Level.INFO, tag, msg)

    fun warning(msg: String) = sink.log(Logger.Level.WARNING, tag, msg)

    /**
     * A null msg is logged as the text null.
     */
    fun error(msg: String?) = sink.log(Logger.Level.ERROR, tag, msg.toString())

    /**
     * A null t shows as null after the colon.
     */
    fun error(msg: String, t: Throwable?) = sink.log(Logger.Level.ERROR, tag, "$msg: $t")

    fun printPTCSdkInfo() = info("pantaconnect sdk")

    companion object {
        // Read on every call, so replacing it redirects all SdkLogger instances, including ones
        // already created.
        @JvmStatic
        var sink: Logger = AndroidLogger()

        @JvmStatic
        fun getDefault(tag: String): SdkLogger = SdkLogger(tag)
    }
}
