package app.filemgr

import albumrequest.RequestBean

/**
 * One api of the PC file protocol: execute answers through the callback, stop ends a running one.
 */
interface RequestHandler {
    fun execute(request: RequestBean, callback: ResponseCallback)

    fun stop()
}
