package com.oplus.solleto.ui

import android.app.Activity
import android.content.Context
import android.net.Uri
import android.os.Bundle
import com.oplus.interconnect.share.sdk.Share
import com.oplus.solleto.transfer.handler.HandlerManager
import app.share.SolleToLog
import app.share.SolletoStatisticsHelper
import app.share.TaskExecutor

class ShareHandlerActivity : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        SolleToLog.logDebug(TAG, "onCreate ")
        super.onCreate(savedInstanceState)
        handleShareIntent(this)
        // finish() runs once the launched share work has completed.
    }

    override fun onDestroy() {
        SolleToLog.logInfo(TAG, "onDestroy ")
        super.onDestroy()
    }

    private fun getMimeType(type: String?): String {
        var mimeType = "text/plain"
        SolleToLog.logDebug(TAG, "getMimeType $type")
        if ("text/plain" == type || "link/*" == type) {
            mimeType = "text/plain"
        } else if ("image/*" == type) {
            mimeType = "image/*"
        } else if ("text/x-vcard" == type) {
            mimeType = "text/x-vcard"
        } else {
            mimeType = "file/*"
        }
        return mimeType
    }

    private fun handleShareIntent(context: Context) {
        TaskExecutor.launch {
            try {
                val share = Share.create(context)
                val sharedData = share.getSharedData(intent)
                // Stays 0 when the shared data carries no extras.
                var sendEntrance = 0
                sharedData?.sharedDataExtrasData?.let {
                    sendEntrance = SolletoStatisticsHelper.getPackageSource(it[KEY_SEND_FROM])
                }
                sharedData?.let {
                    if (it.records.size == 1) {
                        val record = sharedData.records[0]
                        // Only a non-null, empty uri takes the content path. Every other single
                        // record is passed as a parsed uri.
                        if (record.uri?.isEmpty() == true) {
                            HandlerManager.getInstance(context).handleTextRecord(
                                    getMimeType(record.type.value), record.content,
                                    sendEntrance)
                        } else {
                            HandlerManager.getInstance(context).handleFile(
                                    getMimeType(record.type.value), Uri.parse(record.uri),
                                    sendEntrance)
                        }
                    } else {
                        val uriList = ArrayList<Uri>()
                        val typeList = ArrayList<String>()
                        var currentType = ""
                        for (record in it.records) {
                            uriList.add(Uri.parse(record.uri))
                            typeList.add(getMimeType(record.type.value))
                            // The first record's type is used for the whole list; later records'
                            // types are ignored.
                            if (currentType.isEmpty()) {
                                currentType = getMimeType(record.type.value)
                            }
                        }
                        HandlerManager.getInstance(context).handleFileUris(
                                currentType, uriList, typeList, sendEntrance)
                    }
                }
                HandlerManager.getInstance(context).transferSharedRecord()
            } catch (exception: Throwable) {
                // Any failure, including from Share.create, is only logged. The activity
                // finishes either way.
                SolleToLog.logException(TAG, exception)
            } finally {
                runOnUiThread { finish() }
            }
        }
    }

    companion object {
        private const val TAG = "ShareHandlerActivity"
        private const val KEY_SEND_FROM = "send_entrance"
    }
}
