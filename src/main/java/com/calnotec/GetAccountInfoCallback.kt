package com.calnotec

import com.platform.usercenter.account.ams.apis.AcCallback
import com.platform.usercenter.account.ams.apis.beans.AcApiResponse
import com.platform.usercenter.account.ams.ipc.AcAccountInfo
import com.platform.usercenter.common.util.AcLogUtil

/**
 * Adapts a typed profile response to the dispatcher's untyped callback, logging the code with
 * appId and traceId.
 */
internal class GetAccountInfoCallback(
    private val client: InnerAccountClient,
    private val traceId: String,
    private val innerCallback: AcCallback<Any>
) : (AcApiResponse<AcAccountInfo>) -> Unit {

    override fun invoke(res: AcApiResponse<AcAccountInfo>) {
        AcLogUtil.i(
            "AcInnerAccountClient",
            "getAccountInfo response ${res.code}, appId: ${client.appId}, traceId: $traceId"
        )
        innerCallback.call(res)
    }

}
