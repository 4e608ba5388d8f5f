package com.platform.account.net.netrequest.converter;

import androidx.annotation.Keep;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.TypeAdapter;

import types.TypeHelper;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import rest.Converter;
import rest.RetrofitInstance;

/**
 * Converts request and response bodies with one Gson instance shared across every type.
 */
@Keep
public class CloudGsonConverterFactory extends Converter.Factory {

    /**
     * Uses a Gson with default settings.
     */
    public static CloudGsonConverterFactory create() {
        return create(new GsonBuilder().create());
    }

    public static CloudGsonConverterFactory create(Gson gson) {
        return new CloudGsonConverterFactory(gson);
    }

    private Gson gson;

    private CloudGsonConverterFactory(Gson gson) {
        this.gson = gson;
    }

    @Override
    public Converter requestBodyConverter(Type type,
                                          Annotation[] parameterAnnotations,
                                          Annotation[] methodAnnotations,
                                          RetrofitInstance retrofit) {
        // The adapter is resolved once per converter here, while responses hand the raw Type to
        // Gson at conversion time.
        TypeAdapter adapter = gson.getAdapter(TypeHelper.of(type));
        return new CloudGsonRequestBodyConverter<Object>(gson, adapter);
    }

    @Override
    public Converter responseBodyConverter(Type type,
                                           Annotation[] annotations,
                                           RetrofitInstance retrofit) {
        return new CloudGsonResponseBodyConverter<Object>(gson, type);
    }
}
