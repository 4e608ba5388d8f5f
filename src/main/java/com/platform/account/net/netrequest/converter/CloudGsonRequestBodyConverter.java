package com.platform.account.net.netrequest.converter;

import androidx.annotation.Keep;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;

import jsonstream.JsonWriter;

import bytes.Buffer;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.Charset;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import rest.Converter;

@Keep
public class CloudGsonRequestBodyConverter<T> implements Converter<T, RequestBody> {

    /**
     * Declares the same UTF-8 charset the writer below encodes with.
     */
    private final static MediaType sMEDIA_TYPE = MediaType.g("application/json; charset=UTF-8");
    private final static Charset sUTF_8 = Charset.forName("UTF-8");

    private Gson gson;
    private TypeAdapter<T> adapter;

    @Override
    public RequestBody convert(T value) throws IOException {
        Buffer buffer = new Buffer();
        Writer writer = new OutputStreamWriter(buffer.outputStream(), sUTF_8);
        JsonWriter jsonWriter = gson.newJsonWriter(writer);
        adapter.write(jsonWriter, value);
        // Closing the JsonWriter flushes the buffered OutputStreamWriter; reading the buffer
        // before this could give a truncated body.
        jsonWriter.close();
        return RequestBody.create(sMEDIA_TYPE, buffer.readByteString());
    }

    public CloudGsonRequestBodyConverter(Gson gson, TypeAdapter<T> adapter) {
        this.gson = gson;
        this.adapter = adapter;
    }
}
