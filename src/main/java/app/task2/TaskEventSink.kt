package app.task2

import org.json.JSONObject

/** What a transfer server tells the send task that started it. */
interface TaskEventSink {
    fun onEnabled(enabled: Boolean?)

    fun onVisible(visible: Boolean)

    fun onOpen()

    fun onClose()

    fun onMessage(json: JSONObject)
}
