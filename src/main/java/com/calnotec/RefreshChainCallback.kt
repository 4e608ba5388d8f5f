package com.calnotec

import android.content.Context
import com.platform.usercenter.account.ams.AcAccountConfig
import com.platform.usercenter.account.ams.apis.AcCallback
import com.platform.usercenter.account.ams.apis.beans.AcAccountToken
import com.platform.usercenter.account.ams.apis.beans.AcApiResponse
import com.platform.usercenter.account.ams.trace.Chain
import trace.TraceChainManager
import trace.TraceHelper

/**
 * Final callback of a refresh. It records the end trace event, closes the chain, then forwards to
 * the caller.
 */
internal class RefreshChainCallback(
    private val chain: Chain,
    private val context: Context,
    private val client: InnerAccountClient,
    private val config: AcAccountConfig?,
    private val traceId: String,
    private val callback: AcCallback<AcApiResponse<AcAccountToken>>,
) : AcCallback<AcApiResponse<AcAccountToken>> {

    override fun call(response: AcApiResponse<AcAccountToken>) {
        chain.add(
            context,
            TraceHelper.buildBizErrorParams(client.appId, config?.appKey
                ?: "", response.code, response.msg),
            System.currentTimeMillis(), System.currentTimeMillis(), "AcInnerAccountClient_refreshToken_response", "end", null, TraceHelper.buildTokenParams(response.data).toString(), response.isSuccess()
        )
        val clientContext = client.mContext
        // The chain is finished before the caller is notified. The last argument is true when the
        // refresh failed.
        TraceChainManager.finishChain(clientContext, AccountPrefs.getInstance(clientContext), traceId, !response.isSuccess())
        callback.call(response)
    }
}
