package fenvenia.client;

import androidx.appcompat.app.v_2;

import request.DefaultRequestConfig;
import request.RequestConfig;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.heytap.okhttp.extension.HeyConfig;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import utils.CollectionUtils;

import config.NetConfig;

import headers.HeaderInterceptor;
import headers.TrackingInterceptor;

import okhttp3.EventListener;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;

import rest.RetrofitInstance;

import converter.GsonConverters;

import adapter.CallAdapterFactories;

/**
 * Holds settings copied from Builder; the OkHttp client and Retrofit instance are built on first
 * use and then reused.
 */
public final class FenveNiaClient {
    public final String baseUrl;
    public final boolean debug;
    public final HeyConfig.Builder heyConfigBuilder;
    public final LinkedList interceptors;
    public final List interceptorList;
    public final RequestConfig callAdapterFactory;
    public final WeakReference contextRef;
    public AtomicInteger requestCounter;
    public EventListener eventListener;
    public EventListener.Factory eventListenerFactory;
    public RetrofitInstance retrofit;
    public OkHttpClient okHttpClient;

    public FenveNiaClient(Builder builder) {
        this.debug = builder.debug;
        this.baseUrl = builder.baseUrl;
        this.interceptors = builder.interceptors;
        // contextRef is static on Builder, so every client sees whatever reference was last stored
        // there.
        this.contextRef = Builder.contextRef;
        this.heyConfigBuilder = builder.heyConfigBuilder;
        this.callAdapterFactory = builder.callAdapterFactory;
        this.requestCounter = builder.requestCounter;
        this.eventListener = builder.eventListener;
        this.eventListenerFactory = builder.eventListenerFactory;
        this.interceptorList = builder.interceptorList;
    }

    public void addHeadInterceptors() {
        Iterator it = this.interceptorList.iterator();
        while (it.hasNext()) {
            v_2.a(it.next());
            throw null;
        }
    }

    public void addTailInterceptors() {
        Iterator it = this.interceptorList.iterator();
        while (it.hasNext()) {
            v_2.a(it.next());
            throw null;
        }
    }

    public void addNetworkInterceptors() {
        Iterator it = this.interceptorList.iterator();
        while (it.hasNext()) {
            v_2.a(it.next());
            throw null;
        }
    }

    /**
     * Nothing is added for a null or empty list; list order becomes OkHttp's call order, index 0
     * first.
     */
    public void addInterceptors(OkHttpClient.Builder builder) {
        if (CollectionUtils.isEmpty(this.interceptors)) {
            return;
        }
        Iterator it = this.interceptors.iterator();
        while (it.hasNext()) {
            builder.addInterceptor((Interceptor) it.next());
        }
    }

    /**
     * Falls back to DefaultRequestConfig when no config was set.
     */
    public HeaderInterceptor createCallAdapter() {
        RequestConfig requestConfig = this.callAdapterFactory;
        if (requestConfig == null) {
            requestConfig = new DefaultRequestConfig();
        }
        return new HeaderInterceptor(NetConfig.application, requestConfig);
    }

    public Gson createGson() {
        return new GsonBuilder().create();
    }

    /**
     * Built once and cached; interceptors or listeners changed after this call never reach the
     * client. registerDefaultInterceptors must run before addInterceptors, or the built-in
     * interceptors are left out.
     */
    public OkHttpClient getOkHttpClient() {
        if (this.okHttpClient == null) {
            OkHttpClient.Builder builder = createOkHttpBuilder();
            applyConfig(builder);
            registerDefaultInterceptors();
            addInterceptors(builder);
            setEventListeners(builder);
            this.okHttpClient = builder.build();
        }
        return this.okHttpClient;
    }

    /**
     * Also builds the OkHttp client if that has not happened yet.
     */
    public RetrofitInstance getRetrofit() {
        if (this.retrofit == null) {
            this.retrofit = createRetrofitBuilder(createGson()).client(getOkHttpClient()).build();
        }
        return this.retrofit;
    }

    public RetrofitInstance.Builder createRetrofitBuilder(Gson gson) {
        RetrofitInstance.Builder builder = new RetrofitInstance.Builder();
        WeakReference weakReference = this.contextRef;
        if (weakReference != null && weakReference.get() != null) {
            v_2.a(contextRef.get());
            throw null;
        }
        return builder.addConverterFactory(GsonConverters.create(gson))
                .addCallAdapterFactory(CallAdapterFactories.create()).baseUrl(this.baseUrl);
    }

    /**
     * Receives the stored config as is, without the default that createCallAdapter applies.
     */
    public Interceptor createTrackingInterceptor() {
        return new TrackingInterceptor(this.callAdapterFactory);
    }

    /**
     * 5 s to connect, 30 s each for reads and writes.
     */
    public OkHttpClient.Builder createOkHttpBuilder() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        TimeUnit timeUnit = TimeUnit.SECONDS;
        return builder.connectTimeout(5L, timeUnit).readTimeout(30L, timeUnit).writeTimeout(30L, timeUnit);
    }

    // Inserts the built-in interceptors at the positions tracked by requestCounter.
    public void registerDefaultInterceptors() {
        if (this.requestCounter == null) {
            this.requestCounter = new AtomicInteger(0);
        }
        addHeadInterceptors();
        // A fresh counter inserts HeaderInterceptor at 0 and TrackingInterceptor at 1, ahead of
        // caller interceptors. A supplied counter must not exceed the list size, or LinkedList.add
        // throws IndexOutOfBoundsException.
        this.interceptors.add(this.requestCounter.getAndIncrement(), createCallAdapter());
        addNetworkInterceptors();
        this.interceptors.add(this.requestCounter.getAndIncrement(), createTrackingInterceptor());
        addTailInterceptors();
    }

    /**
     * OkHttp keeps a single factory, so when both are set the factory replaces the listener.
     */
    public void setEventListeners(OkHttpClient.Builder builder) {
        EventListener listener = this.eventListener;
        if (listener != null) {
            builder.eventListener(listener);
        }
        EventListener.Factory factory = this.eventListenerFactory;
        if (factory != null) {
            builder.eventListenerFactory(factory);
        }
    }

    public void applyConfig(OkHttpClient.Builder client) {
        WeakReference weakReference = this.contextRef;
        if (weakReference != null && weakReference.get() != null) {
            v_2.a(this.contextRef.get());
            HeyConfig.Builder builder = this.heyConfigBuilder;
            // HeyConfig is applied only when a live context reference exists and a builder was
            // set.
            if (builder != null) {
                client.config(builder.build(NetConfig.application));
            }
            if (this.debug) {
                throw null;
            }
            return;
        }
    }


    public static final class Builder {
        public static WeakReference contextRef;
        public final String baseUrl;
        public boolean debug;
        public final LinkedList interceptors;
        public final List interceptorList;
        public HeyConfig.Builder heyConfigBuilder;
        public RequestConfig callAdapterFactory;
        public AtomicInteger requestCounter;
        public EventListener eventListener;
        public EventListener.Factory eventListenerFactory;

        /**
         * Interceptor lists start empty; the built-in ones are inserted later by
         * registerDefaultInterceptors.
         */
        public Builder(String baseUrl) {

            this.baseUrl = baseUrl;
            this.interceptors = new LinkedList();
            this.interceptorList = new ArrayList();
        }

        public FenveNiaClient build() {
            return new FenveNiaClient(this);
        }

        public Builder setDebug(boolean debug) {
            this.debug = debug;
            return this;
        }
    }
}
