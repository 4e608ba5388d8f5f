package com.calnotec;

import android.content.Context;

import com.platform.usercenter.account.ams.apis.beans.AcApiResponse;
import com.platform.usercenter.account.ams.ipc.AuthResponse;
import com.platform.usercenter.common.util.AcLogUtil;
import com.platform.usercenter.common.util.AcRequestHelper;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

// Function1
public final class RefreshCallback extends Lambda implements Function1 {

    // Class Fields
    public final String traceId;
    public final String appId;
    public final Context context;
    public final DeviceFeatures feqController;

    /**
     * Untyped Function1 entry point. It casts to AcApiResponse and always returns Unit.
     */
    @Override
    public Object invoke(Object rsp) {
        invoke((AcApiResponse) rsp);
        return Unit.INSTANCE;
    }

    /**
     * Order matters: the returned auth data is saved first, then the response is recorded, then it
     * is forwarded, so the callback runs after the save.
     */
    public final void invoke(AcApiResponse<AuthResponse> response) {
        Intrinsics.checkNotNullParameter(response, "response");
        AcLogUtil.i("AcRefreshTokenApi", "refreshToken response code: " +
                        response.getCode() + ", data is null? " +
                        (response.getData() == null) + ", traceId: "
                        + this.traceId
        );
        // Only responses carrying data are saved. Failures are still recorded under appId +
        // "_refresh_token_api" (appId "demo" gives "demo_refresh_token_api") and forwarded.
        if (response.getData() != null) {
            // save returned auth data
            Context tmpContext = this.context;
            AuthResponse data = response.getData();
            Intrinsics.checkNotNull(data);
            AcRequestHelper.saveAuthResponse(tmpContext, data, this.appId);
        }
        // record result
        this.feqController.record(
                this.appId + "_refresh_token_api", response);
        this.callback.invoke(response);
    }

    // Constructor
    public RefreshCallback(String traceId, Context context,
                           String appId, DeviceFeatures feqController,
                           Function1<? super AcApiResponse<AuthResponse>, Unit> callback) {
        // Declares an arity of one for the Kotlin Lambda base.
        super(1);
        this.traceId = traceId;
        this.context = context;
        this.appId = appId;
        this.feqController = feqController;
        this.callback = callback;
    }

    // Class Fields
    public final Function1<? super AcApiResponse<AuthResponse>, Unit> callback;
}
