package com.platform.usercenter.movehome.ams.api;

import android.content.Context;
import android.text.TextUtils;

import com.calnotec.AppInfoProvider;
import com.calnotec.IdNetworkUtil;
import com.calnotec.TicketApi;
import com.platform.usercenter.account.ams.AcAccountConfig;
import com.platform.usercenter.account.ams.AcAccountManager;
import com.platform.usercenter.account.ams.apis.AcCallback;
import com.platform.usercenter.account.ams.apis.beans.AcApiResponse;
import com.platform.usercenter.account.ams.bean.AcEncryptGuidResponse;
import com.platform.usercenter.account.ams.bean.AcSaveTicketRequestBean;
import com.platform.usercenter.account.ams.bean.AcSaveTicketResponse;
import com.platform.usercenter.account.ams.bean.AcTicketLoginResponse;
import com.platform.usercenter.account.ams.ipc.AuthResponse;
import com.platform.usercenter.account.ams.ipc.BasicInfoBean;
import com.platform.usercenter.account.ams.ipc.IpcRequest;
import com.platform.usercenter.account.ams.ipc.ResultCode2;
import com.platform.usercenter.basic.annotation.Keep;
import com.platform.usercenter.common.util.AcLogUtil;
import com.platform.usercenter.common.util.AcRequestHelper;
import com.platform.usercenter.movehome.ams.api.bean.AcGetTicketBean;

import support.AuthCallback;
import app.threading.BasicInfoProvider;
import app.threading.ThreadScheduler;

import json.GsonHelper;

/**
 * @Classname AcAccountBackupManager
 * @Description 备份模块
 */
@Keep
public class AcAccountBackupManager {

    private static final String TAG = "AcAccountBackupManager";

    /**
     * Only the application context is stored, so this static field does not keep an Activity
     * alive. init must run before any IPC call here and before the cache lookup in requestTicket,
     * because all of them read this field.
     */
    private static Context mContext;

    public static void init(Context context) {
        AuthCallback.init(context);
        mContext = context.getApplicationContext();
    }


    /**
     * 转移登录
     */
    public static void loginByTicket(AcCallback<AcApiResponse<Object>> callback) {
        // With no callback the call returns before any IPC is sent, so no result is ever reported.
        if (callback == null) {
            AcLogUtil.i(TAG, "ticket and callback can't be null");
            return;
        }
        IpcRequest ipcRequest = new IpcRequest();
        ipcRequest.i(-1005);
        AcRequestHelper.requestIpc(false, mContext, ipcRequest, BasicInfoProvider.getBasicInfo(mContext), AcTicketLoginResponse.class, "", false, new AcCallback() {
            @Override
            public void call(Object obj) {
                AcApiResponse<AcTicketLoginResponse> response = (AcApiResponse<AcTicketLoginResponse>) obj;
                AcLogUtil.i(TAG, "loginByTicket : code= " + response.getCode() + " msg= " + response.getMsg());
                // Only the code and message reach the caller. The ticket-login data is dropped and
                // the data is always null.
                callback.call(new AcApiResponse<Object>(response.getCode(), response.getMsg(), null));
            }
        });
    }

    /**
     * 请求加密的GUID
     */
    public static void requestEncryptGuid(AcCallback<AcApiResponse<String>> callback) {
        if (callback == null) {
            AcLogUtil.i(TAG, "callback can't be null");
            return;
        }
        IpcRequest ipcRequest = new IpcRequest();
        ipcRequest.i(-1006);
        BasicInfoBean info = BasicInfoProvider.getBasicInfo(mContext);
        AcCallback ipcFinish = new AcCallback() {
            @Override
            public void call(Object obj) {
                AcApiResponse response = (AcApiResponse) obj;
                AcLogUtil.i(TAG, "requestEncryptGuid: " + response.getMsg());
                // A success response with no data takes the else branch. The caller may then get a
                // success code with null data.
                if (response.isSuccess() && response.getData() != null) {
                    AcEncryptGuidResponse data = (AcEncryptGuidResponse) response.getData();
                    AcApiResponse<String> encryptGuidResponse = new AcApiResponse<>(response.getCode(), response.getMsg(), data.encryptGuid);
                    callback.call(encryptGuidResponse);
                } else {
                    AcApiResponse<String> encryptGuidResponse = new AcApiResponse<>(response.getCode(), response.getMsg(), null);
                    callback.call(encryptGuidResponse);
                }

            }
        };
        AcRequestHelper.requestIpc(false, mContext, ipcRequest, info, AcEncryptGuidResponse.class, "", false, ipcFinish);
    }

    private static void requestServiceTicket(Context context, String host, AcGetTicketBean.Request request, AcCallback<AcApiResponse<AcGetTicketBean.Response>> callback) {
        TicketApi ticketApi = IdNetworkUtil.getInstance(context).getRetrofitApi(host, TicketApi.class);
        IdNetworkUtil.getInstance(context).handleRetrofitCall(ticketApi.generateAuthnTicket(request), null, response -> {
            // On success the code and message are replaced with ResultCode2.SUCCESS. On failure
            // the server's own code and message are passed on.
            if (response.isSuccess() && response.getData() != null) {
                callback.call(new AcApiResponse<>(ResultCode2.SUCCESS.getCode(), ResultCode2.SUCCESS.getMsg(),
                        (AcGetTicketBean.Response) response.getData()));
            } else {
                callback.call(new AcApiResponse<>(response.getCode(), response.getMsg(), null));
            }
        });
    }


    public static void requestTicket(final Context context,
                                     final String requestEncryptGuid,
                                     final String tokenExtra,
                                     final boolean isPasswordVerified,
                                     final String token,
                                     final String clientId,
                                     final AcCallback<AcApiResponse<AcGetTicketBean.Response>> callback) {
        // All checks run on the pool thread, so even a validation failure calls back from that
        // thread, not the caller's.
        ThreadScheduler.executeOnThreadPool(new Runnable() {
            @Override
            public void run() {
                // Checks run in order: context, guid, token, clientId, then password. Only the
                // first failure is reported, with its own result code. A null callback ends the
                // task without any report.
                if (callback == null) {
                    AcLogUtil.i(TAG, "callback can't be null");
                    return;
                }
                if (context == null) {
                    AcLogUtil.i(TAG, "context can't be null");
                    callback.call(new AcApiResponse<>(ResultCode2.BACKUP_CONTEXT_IS_NULL.getCode(), ResultCode2.BACKUP_CONTEXT_IS_NULL.getMsg(), null));
                    return;
                }

                // TextUtils.isEmpty treats null and "" alike, so an empty string gets the same
                // code as null.
                if (TextUtils.isEmpty(requestEncryptGuid)) {
                    AcLogUtil.i(TAG, "guid can't be null");
                    callback.call(new AcApiResponse<>(ResultCode2.BACKUP_GUID_IS_NULL.getCode(), ResultCode2.BACKUP_GUID_IS_NULL.getMsg(), null));
                    return;
                }
                if (TextUtils.isEmpty(token)) {
                    AcLogUtil.i(TAG, "token can't be null");
                    callback.call(new AcApiResponse<>(ResultCode2.BACKUP_TOKEN_IS_NULL.getCode(), ResultCode2.BACKUP_TOKEN_IS_NULL.getMsg(), null));
                    return;
                }
                if (TextUtils.isEmpty(clientId)) {
                    AcLogUtil.i(TAG, "appid can't be null");
                    callback.call(new AcApiResponse<>(ResultCode2.BACKUP_APPID_IS_NULL.getCode(), ResultCode2.BACKUP_APPID_IS_NULL.getMsg(), null));
                    return;
                }
                if (!isPasswordVerified) {
                    AcLogUtil.i(TAG, "Password verify failed");
                    callback.call(new AcApiResponse<>(ResultCode2.BACKUP_PASSWORD_VERIFY_FAIL.getCode(), ResultCode2.BACKUP_PASSWORD_VERIFY_FAIL.getMsg(), null));
                    return;
                }
                AcLogUtil.i(TAG, "isPasswordVerified : " + isPasswordVerified + " appid: " + clientId);

                // Without a cached auth entry or an app config, pkgSign and clientSecret are sent
                // as empty strings.
                AuthResponse auth = (AuthResponse) AcRequestHelper.loadCache(mContext, "AuthLocal", clientId, AuthResponse.class, false, 16);
                String pkgSign = "";
                if (auth != null && auth.getPkgSign() != null) {
                    pkgSign = auth.getPkgSign();
                }
                String clientSecret = "";
                AcAccountConfig config = AcAccountManager.getConfig(clientId);
                if (config != null) {
                    clientSecret = config.getAppKey();
                }

                String tokenInfo = BasicInfoProvider.TokenInfoBuilder.build(context, clientId, clientSecret, pkgSign, tokenExtra);
                AcGetTicketBean.Request request = new AcGetTicketBean.Request(token, requestEncryptGuid, tokenInfo, clientSecret, AppInfoProvider.getInstance(context).getAppInfo());

                // The ticket host is taken from the cached auth entry for this clientId. Without
                // one, the null host falls back to the environment default.
                requestServiceTicket(context, auth == null ? null : auth.getHost(), request, callback);
            }
        });
    }

    public static void saveTicket(String ticket, boolean needCta, final AcCallback<AcApiResponse<Object>> callback) {
        if (callback == null) {
            AcLogUtil.i(TAG, "callback can't be null");
            return;
        }
        if (TextUtils.isEmpty(ticket)) {
            AcLogUtil.i(TAG, "ticket can't be empty");
            callback.call(new AcApiResponse<>(ResultCode2.BACKUP_TICKET_IS_NULL.getCode(), ResultCode2.BACKUP_TICKET_IS_NULL.getMsg(), null));
            return;
        }
        AcLogUtil.i(TAG, "needCta: " + needCta);
        // The ticket and the needCta flag travel to the service as one JSON payload set with g().
        String ticketJson = GsonHelper.toJson(new AcSaveTicketRequestBean(ticket, needCta));

        IpcRequest ipcRequest = new IpcRequest();
        // Each operation uses its own request code: -1004 save, -1005 login, -1006 guid.
        ipcRequest.i(-1004);
        ipcRequest.g(ticketJson);
        AcCallback ipcFinish = new AcCallback() {
            @Override
            public void call(Object obj) {
                AcApiResponse response = (AcApiResponse) obj;
                AcLogUtil.i(TAG, "loginByTicket : code= " + response.getCode() + " msg= " + response.getMsg());
                // Only the code and message are forwarded. The save response data is dropped and
                // the data is always null.
                callback.call(new AcApiResponse<Object>(response.getCode(), response.getMsg(), null));
            }
        };
        AcRequestHelper.requestIpc(false, mContext, ipcRequest, BasicInfoProvider.getBasicInfo(mContext), AcSaveTicketResponse.class, "", false, ipcFinish);
    }

}
