package app.net.interceptor;

import com.platform.account.net.netrequest.annotation.NoDynamicHost;

import fenvenia.host.CloudHostConfigLoader;
import fenvenia.log.FenveNiaRequestLog;
import fenvenia.util.RequestAnnotationUtil;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class CloudHostConfigInterceptor extends BaseInterceptor {


    /**
     * Any NoDynamicHost annotation opts the request out, whatever it contains.
     */
    public final boolean isDynamicHostAllowed(Request request) {
        NoDynamicHost annotation = (NoDynamicHost) RequestAnnotationUtil.findAnnotation(request, NoDynamicHost.class);
        if (annotation == null) {
            return true;
        }
        return false;
    }

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        Request request = chain.request();

        if (!shouldIntercept(request)) {
            FenveNiaRequestLog.warn("CloudHostConfigInterceptor", "no need intercept");
            return chain.proceed(request);
        }
        if (!isDynamicHostAllowed(request)) {
            FenveNiaRequestLog.info("CloudHostConfigInterceptor", Thread.currentThread() + "not intercept, no need dynamic host");
            return chain.proceed(request);
        }

        // The class lock makes config loads run one at a time across all instances. The request
        // proceeds whether or not loading succeeded.
        synchronized (CloudHostConfigInterceptor.class) {
            boolean isSuccess = CloudHostConfigLoader.loadConfig(getBaseUrl(request));
            FenveNiaRequestLog.info("CloudHostConfigInterceptor", Thread.currentThread() + ", isSuccess:" + isSuccess);
        }

        return chain.proceed(request);
    }
}
