package com.calnotec

import com.platform.usercenter.account.ams.apis.AcCallback
import com.platform.usercenter.account.ams.apis.beans.AcApiResponse
import com.platform.usercenter.account.ams.ipc.AuthResponse
import com.platform.usercenter.common.util.AcLogUtil

/**
 * Converts the AuthResponse from refresh into an AcAccountToken before completing the dispatcher
 * callback.
 */
internal class RefreshTokenResponseCallback(
    private val client: InnerAccountClient,
    private val traceId: String,
    private val innerCallback: AcCallback<Any>
) : (AcApiResponse<AuthResponse>) -> Unit {

    override fun invoke(res: AcApiResponse<AuthResponse>) {
        AcLogUtil.i("AcInnerAccountClient", "refreshToken response ${res.code}, appId: ${client.appId}, traceId: $traceId")
        innerCallback.call(client.toAccountTokenResponse(res))
    }

}
