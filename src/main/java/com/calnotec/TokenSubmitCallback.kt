package com.calnotec

import com.platform.usercenter.account.ams.apis.AcCallback
import com.platform.usercenter.account.ams.apis.beans.AcAccountToken
import com.platform.usercenter.account.ams.apis.beans.AcApiResponse
import com.platform.usercenter.common.util.AcLogUtil
import app.threading.ResultCallback

/**
 * Hands the async token result to the waiter blocked in getAccountToken, completing its
 * runBlocking call.
 */
internal class TokenSubmitCallback(
    private val submitter: ResultCallback<AcApiResponse<AcAccountToken>>
) : AcCallback<AcApiResponse<AcAccountToken>> {

    override fun call(response: AcApiResponse<AcAccountToken>) {
        AcLogUtil.i("AcInnerAccountClient", "getAccountToken callback")
        submitter.onResult(response)
    }
}
