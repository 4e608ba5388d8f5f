package com.calnotec;

import com.platform.account.net.netrequest.annotation.NoDynamicHost;
import com.platform.account.net.netrequest.uc.CoreResponse;
import com.platform.usercenter.movehome.ams.api.bean.AcGetTicketBean;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * The POST path is relative to the Retrofit base URL; the request object is sent as the body.
 */
public interface TicketApi {
    @NoDynamicHost
    @POST("api/transfer/generate-authn-ticket")
    Call<CoreResponse<AcGetTicketBean.Response>> generateAuthnTicket(
            @Body AcGetTicketBean.Request request);
}
