package headers;

import android.content.Context;

import ce.BitmapUtil;
import ce.RefreshApi;
import ce.RequestConfig;
import ce.SessionKeys;

import java.io.IOException;
import java.util.Map;

import je.ExtraStatus;

import ke.StringUtils;

import md.NetConfig;

import oe.LogUtil;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class HeaderInterceptor implements Interceptor {

    public final Context context;
    public final RequestConfig settings;

    public HeaderInterceptor(Context context, RequestConfig requestConfig) {
        this.context = context;
        this.settings = requestConfig;
    }

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        Request request = chain.request();
        try {
            // The maps are merged in order, so for duplicate keys the session headers override the
            // common ones, which override these.
            Map<String, String> map = RefreshApi.buildHeaders(this.context, this.settings);
            Map<String, String> commonHeaders = BitmapUtil.buildHeaders(this.context, this.settings);
            map.putAll(commonHeaders);
            Map<String, String> sessionHeaders = new SessionKeys(this.settings).buildHeaders(NetConfig.INSTANCE);
            map.putAll(sessionHeaders);
            if (!map.isEmpty()) {
                for (Map.Entry<String, String> entry : map.entrySet()) {
                    String key = entry.getKey();
                    String value = entry.getValue();
                    // Entries with an empty key or value are skipped. Kept entries are trimmed
                    // before they are applied.
                    if (!ExtraStatus.isEmpty(key) && !ExtraStatus.isEmpty(value)) {
                        String encodedValue = StringUtils.toHeaderValue(value.trim());
                        // Each entry rebuilds the request. If a later step throws, the headers
                        // already applied stay on the request.
                        request = request.newBuilder().header(key.trim(), encodedValue).build();
                    }
                }
            }
        } catch (Exception e) {
            LogUtil.error("HeaderInterceptor", e);
        }
        try {
            return chain.proceed(request);
        } catch (Exception e) {
            LogUtil.error("HeaderInterceptor", e);
            throw new IOException(e);
        }
    }
}
