package app.net.interceptor;

import android.text.TextUtils;

import com.platform.account.net.netrequest.annotation.NoDynamicHost;

import fenvenia.host.CloudHostManager;
import fenvenia.log.FenveNiaRequestLog;
import fenvenia.util.RequestAnnotationUtil;

import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class CloudReplaceHostInterceptor extends BaseInterceptor {

    /**
     * Null when the base URL has no host entry.
     */
    public final String getReplacementHost( String rawUrl) {
        return CloudHostManager.getHostEntry(rawUrl) == null ? null : CloudHostManager.getHostEntry(rawUrl).getDefaultUrl();
    }

    /**
     * Null for a null request or a base URL without a host entry. With no config or an empty
     * region, the entry's default URL is used; otherwise the URL for that region is used.
     */
    public final String resolveUrl( String baseUrl, Request request) {
        if (request == null) {
            return null;
        }
        if (CloudHostManager.getHostEntry(baseUrl) == null) {
            return null;
        }
        if (CloudHostManager.getConfig() == null || TextUtils.isEmpty(CloudHostManager.getConfig().getRegion())) {
            return getReplacementHost(baseUrl);
        }

        String region = CloudHostManager.getConfig().getRegion();
        return CloudHostManager.getHostEntry(baseUrl).getRegionUrl(region);
    }

    public final boolean isDynamicHostAllowed(Request request) {
        NoDynamicHost annotation = (NoDynamicHost) RequestAnnotationUtil.findAnnotation(request, NoDynamicHost.class);
        if (annotation == null) {
            return true;
        }
        return false;
    }

    /**
     * Null for an empty or unparsable URL.
     */
    public final String extractHost(String baseUrl) {
        if (!TextUtils.isEmpty(baseUrl)) {
            try {
                HttpUrl url = HttpUrl.parse(baseUrl);
                if (url != null) {
                    return url.host();
                }
            } catch (Exception exception) {
                FenveNiaRequestLog.warn("CloudReplaceHostInterceptor", "exception = " + exception.getMessage());
            }
        }
        return null;
    }

    /**
     * A config with https off forces "http" whatever the URL says. Without a config, the URL's own
     * scheme is kept. Null for an empty or unparsable URL.
     */
    public final String extractScheme(String baseUrl) {
        if (!TextUtils.isEmpty(baseUrl)) {
            if (CloudHostManager.getConfig() != null && !CloudHostManager.getConfig().isHttps()) {
                return "http";
            }
            try {
                HttpUrl url = HttpUrl.parse(baseUrl);
                if (url != null) {
                    return url.scheme();
                }
            } catch (Exception exception) {
                FenveNiaRequestLog.warn("CloudReplaceHostInterceptor", "exception = " + exception.getMessage());
            }
        }
        return null;
    }

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        Request request = chain.request();

        if (!shouldIntercept(request)) {
            FenveNiaRequestLog.warn("CloudReplaceHostInterceptor", "no need intercept");
            return chain.proceed(request);
        }
        if (!isDynamicHostAllowed(request)) {
            FenveNiaRequestLog.info("CloudReplaceHostInterceptor", "not intercept, no need change host");
            return chain.proceed(request);
        }

        String url = resolveUrl(getBaseUrl(request), request);
        FenveNiaRequestLog.warn("CloudReplaceHostInterceptor", "url = " + url);
        // A missing replacement URL, scheme or host sends the original request unchanged instead
        // of failing it.
        if (TextUtils.isEmpty(url)) {
            return chain.proceed(request);
        }

        String scheme = extractScheme(url);
        String host = extractHost(url);
        if (TextUtils.isEmpty(scheme) || TextUtils.isEmpty(host)) {
            return chain.proceed(request);
        }

        // Only the scheme and host are swapped; the path and query stay as in the original
        // request.
        HttpUrl finalUrl = request.url().newBuilder().scheme(scheme).host(host).build();
        FenveNiaRequestLog.warn("CloudReplaceHostInterceptor", "final url = " + finalUrl.toString());
        Request newRequest = request.newBuilder().url(finalUrl).build();

        return chain.proceed(newRequest);
    }
}
