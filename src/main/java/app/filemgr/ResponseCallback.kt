package app.filemgr

import albumrequest.ResponseBean

/**
 * Receives the answer of one request, which then goes back to the PC over the agent channel.
 */
interface ResponseCallback {
    fun onResponse(response: ResponseBean)
}
