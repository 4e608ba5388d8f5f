package com.platform.usercenter.common.net;

import android.content.Context;

import com.google.gson.JsonSyntaxException;
import com.platform.account.net.NetRequestManager;
import com.platform.account.net.app.AppConfig;
import com.platform.account.net.app.AppEnv;
import com.platform.account.net.log.CloudLogLevel;
import com.platform.account.net.netrequest.uc.CoreResponse;
import com.platform.usercenter.ac.env.AccountUrlProvider;
import com.platform.usercenter.account.ams.apis.beans.AcApiResponse;
import com.platform.usercenter.account.ams.ipc.ResultCode;
import com.platform.usercenter.common.util.AcLogUtil;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.Objects;

import network.NetworkModule;

import trace.TraceChainManager;
import trace.TraceHelper;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * Base for account network clients. Subclasses choose the region URL, the open flag and extra
 * network builder settings.
 */
public abstract class AcNetworkBase {
    private static final String TAG = "AcNetworkBase";
    private Retrofit mRetrofit;
    protected Context mContext;
    private AccountUrlProvider mUrlProvider;

    /**
     * init calls overridable methods here (setNetConfig, isOverseaOnePlus). Overrides therefore
     * run before subclass fields are assigned and must not depend on them.
     */
    public AcNetworkBase(Context context) {
        init(context);
    }

    public void init(Context context) {
        AcLogUtil.i(TAG, "init start");
        // Dropping the cached instance makes the next getRetrofit call build one for the new
        // configuration.
        mRetrofit = null;
        AppEnv env;
        CloudLogLevel logLevel;
        // Debug builds use the test environment with verbose logging; otherwise release with
        // logging off.
        if (AccountUrlProvider.isDebug()) {
            logLevel = CloudLogLevel.LEVEL_VERBOSE;
            env = AppEnv.TEST;
        } else {
            logLevel = CloudLogLevel.LEVEL_NONE;
            env = AppEnv.RELEASE;
        }

        // Only the application context is stored, so an Activity passed in is not retained.
        mContext = context.getApplicationContext();
        AppConfig.Builder builder = new AppConfig.Builder()
                .setAppEnv(env)
                .setLogLevel(logLevel);
        AppConfig appConfig = setNetConfig(builder).build();
        NetRequestManager.getInstance().init(mContext, appConfig);
        // Which URLs the provider serves depends on isOverseaOnePlus at the moment init runs.
        mUrlProvider = new AccountUrlProvider.Builder().opUrl(isOverseaOnePlus()).create();
        AcLogUtil.i(TAG, "init finish");
    }

    public AppConfig.Builder setNetConfig(AppConfig.Builder builder) {
        return builder;
    }

    public abstract boolean isOverseaOnePlus();

    public abstract boolean isOpen();

    public abstract NetworkModule.Builder setNetworkBuilder(String serverUrl, NetworkModule.Builder builder);

    /**
     * 根据环境获取服务器地址
     *
     * @return 服务地址
     */
    public String getUrlByEnvironment() {
        return mUrlProvider.getServerUrl();
    }

    /**
     * 获取h5静态资源地址
     *
     * @return h5静态资源地址
     */
    public String getUrlByH5() {
        return mUrlProvider.getH5StaticUrl();
    }

    /**
     * Returns retrofit Instance by self env
     *
     * @param serverUrl server address
     * @return Retrofit
     */
    public synchronized Retrofit getRetrofit(String serverUrl) {
        // A null serverUrl keeps the address of the cached instance if one exists, otherwise the
        // environment default.
        if (serverUrl == null) {
            if (mRetrofit != null) {
                serverUrl = mRetrofit.baseUrl().host();
            } else {
                serverUrl = getUrlByEnvironment();
            }
        }
        // Reuse happens only when the string read from the cached instance equals serverUrl.
        // Alternating between two URLs therefore rebuilds on every switch.
        if (mRetrofit != null && Objects.equals(mRetrofit.baseUrl().host(), serverUrl)) {
            return mRetrofit;
        }
        NetworkModule.Builder builder = new NetworkModule.Builder(serverUrl).setDebug(AccountUrlProvider.isDebug());
        mRetrofit = setNetworkBuilder(serverUrl, builder).build().getRetrofit();
        AcLogUtil.i(TAG, "getNetworkModule baseUrl: " + serverUrl);
        return mRetrofit;
    }

    public void reset() {
        mRetrofit = null;
    }

    public void setDefaultEnv(boolean defaultEnv) {
        AcLogUtil.i(TAG, "setDefaultEnv op " + defaultEnv);
        // init rebuilds the provider from isOverseaOnePlus. The assignment below must come after
        // it, or defaultEnv would be overwritten.
        init(mContext);
        mUrlProvider = new AccountUrlProvider.Builder().opUrl(defaultEnv).create();
    }

    /**
     * 获取Network实现
     *
     * @param service service接口
     * @param <T> service type
     * @return service实现
     */
    public <T> T getRetrofitApi(String serverUrl, Class<T> service) {
        return getRetrofit(serverUrl).create(service);
    }

    /**
     * 获取Network实现
     *
     * @param service service接口
     * @param <T> service type
     * @return service实现
     */
    public <T> T getRetrofitApi(Class<T> service) {
        // Always uses the environment URL, so a cached instance built for another URL gets
        // replaced.
        return getRetrofit(getUrlByEnvironment()).create(service);
    }

    public final <T> AcApiResponse parseResponse(Response<CoreResponse<T>> response, Call<CoreResponse<T>> call, String traceId) {
        CoreResponse<T> responseResult = response.body();
        AcLogUtil.i(TAG, "RetrofitCall onResponse httpCode: code=" + response.code() + ", bizCode: " + (responseResult == null ? "null" : responseResult.code));

        long resultTime = System.currentTimeMillis();
        // Failure means any of these: no body, a body not marked successful, or a body with null
        // data.
        if (responseResult == null || !responseResult.isSuccess() || responseResult.data == null) {
            int code;
            String msg;
            // Precedence: values from the response itself when f() is false, then the body's error
            // object, then the null-data code, then the unknown code.
            if (!response.isSuccessful()) {
                code = response.code();
                msg = response.message();
            } else if (responseResult != null && responseResult.error != null) {
                code = responseResult.error.code;
                msg = responseResult.error.message;
            } else if (responseResult != null && responseResult.data == null) {
                code = ResultCode.NETWORK_DATA_NULL.getCode();
                msg = ResultCode.NETWORK_DATA_NULL.getMessage();
            } else {
                code = ResultCode.NETWORK_UNKNOWN_ERROR.getCode();
                msg = ResultCode.NETWORK_UNKNOWN_ERROR.getMessage();
            }

            AcLogUtil.i(TAG, "RetrofitCall onResponse failed: code=" + code + " msg=" + msg);

            String host = call.request().url().host();
            TraceChainManager.addTrace(traceId, mContext, TraceHelper.buildHostErrorParams(host, code, msg),
                    resultTime, System.currentTimeMillis(),
                    "AcRequestHelper_networkResponse", null, null, null, null);

            // On failure, data is always null.
            return new AcApiResponse(code, msg, null);
        } else {
            AcLogUtil.i(TAG, "RetrofitCall invokeSuccess");
            String host = call.request().url().host();
            String resultType = (responseResult.data != null ? "not empty" : "empty");
            TraceChainManager.addTrace(traceId, mContext, TraceHelper.buildHostErrorParams(host, responseResult.code,
                            responseResult.message),
                    resultTime, System.currentTimeMillis(),
                    "AcRequestHelper_networkResponse", null, null, resultType, null);
            return new AcApiResponse<>(ResultCode.SUCCESS.getCode(), ResultCode.SUCCESS.getMessage(), responseResult.data);
        }
    }

    /**
     * Checks run in order and the first matching type decides the code; an unmatched throwable
     * gets -1001. A HttpException supplies its own code.
     */
    public final AcApiResponse buildErrorResponse(Throwable t, Call call, String traceId) {
        long resultTime = System.currentTimeMillis();
        int code;
        if (t instanceof JsonSyntaxException) {
            if (t.getCause() instanceof NumberFormatException) {
                code = -1000;
            } else {
                code = -1004;
            }
        } else if (t instanceof HttpException) {
            HttpException error = (HttpException) t;
            code = error.code();
        } else if (t instanceof SocketTimeoutException) {
            code = -1002;
        } else if (t instanceof ConnectException) {
            code = -1003;
        } else if (t instanceof UnknownHostException) {
            code = -1005;
        } else {
            code = -1001;
        }

        // May be null; it is passed unchanged to the log, the trace and the response.
        String msg = t.getMessage();
        AcLogUtil.e(TAG, "RetrofitCall onFailure code=" + code + " msg=" + msg);
        String host = call.request().url().host();

        TraceChainManager.addTrace(traceId, mContext, TraceHelper.buildHostErrorParams(host, code, msg),
                resultTime, System.currentTimeMillis(),
                "AcRequestHelper_networkResponse", null, null, null, null);
        return new AcApiResponse(code, msg, null);
    }

    public interface ResultCallback {
        void onResult(AcApiResponse response);
    }

    /**
     * Both outcomes, a parsed response or a failure, reach callback as an AcApiResponse.
     */
    public <T> void handleRetrofitCall(Call<CoreResponse<T>> call, final String traceId, final ResultCallback callback) {
        call.enqueue(new Callback<CoreResponse<T>>() {
            @Override
            public void onResponse(Call<CoreResponse<T>> call, Response<CoreResponse<T>> response) {
                AcApiResponse apiResponse = parseResponse(response, call, traceId);
                callback.onResult(apiResponse);
            }

            @Override
            public void onFailure(Call<CoreResponse<T>> call, Throwable e) {
                callback.onResult(buildErrorResponse(e, call, traceId));
            }
        });
    }

    public <T> AcApiResponse<T> retrofitCallSync(Call<CoreResponse<T>> call, String traceId) {
        // Catching Throwable also turns anything thrown inside parseResponse into an error
        // response.
        try {
            Response<CoreResponse<T>> networkResponse = call.execute();
            return parseResponse(networkResponse, call, traceId);
        } catch (Throwable e) {
            return buildErrorResponse(e, call, traceId);
        }
    }
}
