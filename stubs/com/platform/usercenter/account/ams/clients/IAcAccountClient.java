// Stand-in for the account SDK (account service client): one app's client of the account service.
package com.platform.usercenter.account.ams.clients;

import com.platform.usercenter.account.ams.apis.AcCallback;
import com.platform.usercenter.account.ams.apis.beans.AcAccountToken;
import com.platform.usercenter.account.ams.apis.beans.AcApiResponse;
import com.platform.usercenter.account.ams.ipc.AcAccountInfo;

public interface IAcAccountClient {
    AcApiResponse<AcAccountToken> getAccountToken();

    void getAccountInfo(AcCallback<AcApiResponse<AcAccountInfo>> callback);
}
