package com.oplus.pantaconnect.sdk.connection

import com.google.protobuf.ByteString
import com.oplus.pantaconnect.agents.ConnectParams

/** An app's own part of connecting: its connect params, and the connection info it is handed. */
interface ConnectionExtension {
    fun connectionOptions(): ConnectParams?

    fun setConnectionInfo(info: ByteString)
}
