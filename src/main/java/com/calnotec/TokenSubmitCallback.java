package com.calnotec;

import app.threading.ResultCallback;
import com.platform.usercenter.account.ams.apis.AcCallback;
import com.platform.usercenter.account.ams.apis.beans.AcAccountToken;
import com.platform.usercenter.account.ams.apis.beans.AcApiResponse;

/**
 * 把异步结果交给同步等待的submitter
 */
public final class TokenSubmitCallback implements AcCallback<AcApiResponse<AcAccountToken>> {
    public final ResultCallback submitter;

    public TokenSubmitCallback(ResultCallback submitter) {
        this.submitter = submitter;
    }

    /**
     * Passes the response, even a null one, unchanged to submitter, which releases the blocked
     * getAccountToken.
     */
    @Override
    public void call(AcApiResponse<AcAccountToken> response) {
        submitter.onResult(response);
    }

}
