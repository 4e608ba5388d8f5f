package com.calnotec;

import com.platform.usercenter.account.ams.apis.AcCallback;
import com.platform.usercenter.account.ams.apis.beans.AcApiResponse;
import com.platform.usercenter.common.util.AcLogUtil;
import kotlin.jvm.internal.Intrinsics;

// AcCallback
public final class RefreshOldTokenCallback implements AcCallback {

    /**
     * Only logs the outcome. A null result fails the parameter check, and a result that is not an
     * AcApiResponse fails the cast.
     */
    @Override
    public void call(Object result) {
        final AcApiResponse resp =
                (AcApiResponse) result;
        Intrinsics.checkNotNullParameter(resp, "response");
        AcLogUtil.i("AcRefreshTokenApi", "refreshOldToken response code: " +
                        resp.getCode() + ", data is null? " + (resp.getData() == null)
        );
    }
}
