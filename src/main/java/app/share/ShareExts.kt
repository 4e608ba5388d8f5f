package app.share

import android.content.Context
import android.content.Intent
import app.hotspot.OLiveReportBean
import com.oplus.solleto.task.Data
import java.io.File

// The extension functions of StringExtsKt, ActivityExtsKt and TransferExtsKt (written there in
// their Java form), in the form Kotlin callers use, plus the device id helpers of DirectShareServer.

fun truncate(text: String): String = StringExtsKt.truncate(text)

fun String.stripSeparators(): String = StringExtsKt.stripSeparators(this)

/** The key of a device in the share history: its BLE MAC without separators, as hasHistory looks it up. */
fun String.bleMac(): String = StringExtsKt.stripSeparators(this)

/** The id as it may be logged. */
fun String.maskString(): String = FileUtils.maskText(this)

fun Context.startActivitySafely(intent: Intent): Unit = ActivityExtsKt.startActivitySafely(this, intent)

fun File.toTransferData(): Data = TransferExtsKt.toTransferData(this)

fun toPushInfo(data: Data, success: Boolean, status: String = "6"): OLiveReportBean =
    TransferExtsKt.toPushInfo(data, success, status)

fun fileToPushInfo(file: File, success: Boolean, status: String = "6"): OLiveReportBean =
    TransferExtsKt.fileToPushInfo(file, success, status)
