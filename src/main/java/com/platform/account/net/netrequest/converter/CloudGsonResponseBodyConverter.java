package com.platform.account.net.netrequest.converter;

import androidx.annotation.Keep;

import com.google.gson.Gson;

import java.io.IOException;
import java.lang.reflect.Type;

import okhttp3.ResponseBody;

import rest.Converter;

import fenvenia.log.FenveNiaRequestLog;

@Keep
public class CloudGsonResponseBodyConverter<T> implements Converter<ResponseBody, T> {

    private static final String TAG = "CloudGsonResponseBodyConverter";
    private Gson gson;
    private Type type;

    @Override
    public T convert(ResponseBody responseBody) throws IOException {
        // The whole body is read into memory before parsing.
        String response = responseBody.string();
        try {
            return gson.fromJson(response, type);
        } catch (Exception e) {
            // A parse failure is logged and yields null instead of an exception; an IOException
            // from reading still propagates.
            FenveNiaRequestLog.error(TAG, "convert Exception " + e.getMessage());
        } finally {
            // The body is closed whether parsing succeeds or fails.
            responseBody.close();
        }
        return null;
    }

    public CloudGsonResponseBodyConverter(Gson gson, Type type) {
        this.gson = gson;
        this.type = type;
    }
}
