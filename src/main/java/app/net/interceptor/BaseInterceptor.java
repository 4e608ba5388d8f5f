package app.net.interceptor;

import com.platform.account.net.netrequest.annotation.NoIntercept;

import fenvenia.util.RequestAnnotationUtil;

import java.util.Arrays;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;

public abstract class BaseInterceptor implements Interceptor {

    // Reduces the request URL to its scheme and host
    public String getBaseUrl(Request originalRequest) {
        HttpUrl url = originalRequest.url();
        return new HttpUrl.Builder().host(url.host()).scheme(url.scheme()).build().toString();
    }

    /**
     * Skips only when NoIntercept names this exact class. An annotation with an empty list skips
     * nothing.
     */
    public boolean shouldIntercept(Request request) {
        NoIntercept annotation = (NoIntercept) RequestAnnotationUtil.findAnnotation(request, NoIntercept.class);
        if (annotation == null) {
            return true;
        }
        Class[] interceptors = annotation.value();
        if (interceptors != null && interceptors.length != 0) {
            return !Arrays.asList(interceptors).contains(getClass());
        }
        return true;
    }
}
