package app.net.interceptor;

import android.content.Context;
import android.text.TextUtils;

import fenvenia.config.FenveNiaConfig;
import fenvenia.header.BasicHeaderUtil;
import fenvenia.header.ExtHeaderUtil;
import fenvenia.log.FenveNiaRequestLog;
import fenvenia.util.ConfigHeaderUtil;
import fenvenia.util.StringUtil;

import java.io.IOException;
import java.util.Map;
import java.util.Set;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class HeaderInterceptor extends BaseInterceptor {

    public final Context context;
    public final FenveNiaConfig config;

    public HeaderInterceptor(Context context, FenveNiaConfig config) {
        this.context = context;
        this.config = config;
    }

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        Request request = chain.request();

        if (!shouldIntercept(request)) {
            FenveNiaRequestLog.warn("HeaderInterceptor", "no need intercept");
            return chain.proceed(request);
        }

        // A failure while building headers is logged, and the request goes on with whatever
        // headers were added before it.
        try {
            // Later putAll calls overwrite earlier keys, so the config's common headers win over
            // config, ext and basic headers.
            Map headers = BasicHeaderUtil.buildHeaders(context, config);
            headers.putAll(ExtHeaderUtil.buildHeaders(context, config));
            headers.putAll(ConfigHeaderUtil.buildHeaders(config));
            if (config != null && config.getCommonHeader() != null) {
                headers.putAll(config.getCommonHeader());
            }
            if (!headers.isEmpty()) {
                for (Map.Entry entry : (Set<Map.Entry>) headers.entrySet()) {
                    String key = (String) entry.getKey();
                    String value = (String) entry.getValue();
                    // Entries with an empty key or value are skipped. Keys and values are trimmed
                    // before use.
                    if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
                        String encodedValue = StringUtil.toHeaderValue(value.trim());
                        request = request.newBuilder()
                                .header(key.trim(), encodedValue)
                                .build();
                    }
                }
            }
        } catch (Exception e) {
            FenveNiaRequestLog.error("HeaderInterceptor", e.getMessage());
        }

        // Every exception from the chain, IOException included, is logged and rethrown wrapped in
        // a new IOException.
        try {
            return chain.proceed(request);
        } catch (Exception e) {
            FenveNiaRequestLog.error("HeaderInterceptor", e.getMessage());
            throw new IOException(e);
        }
    }
}
