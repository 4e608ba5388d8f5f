package com.platform.account.net.app;

import androidx.annotation.Keep;

import fenvenia.log.LogReporter;

import com.platform.account.net.log.CloudLogLevel;

import netconfig.BizHeaderManager;
import netconfig.NetConfig;
import netconfig.OkHttpClientConfig;
import netconfig.RetrofitConfig;

/**
 * Settings handed to NetRequestManager.init, built through Builder; the setters can still change
 * an instance after it is built.
 */
@Keep
public class AppConfig {

    private CloudLogLevel mLogLevel;
    private LogReporter mLogProvider;
    private AppEnv mAppEnv;
    private BizHeaderManager mBizHeaderManager;
    private OkHttpClientConfig mOkHttpClientConfig;
    private RetrofitConfig mRetrofitConfig;
    private NetConfig mNetConfig;
    /**
     * A null or empty region makes NetRequestManager use the module's default host.
     */
    private String mRegion;
    private boolean mIsHttps;
    private String mRequestBizKey;

    /**
     * Only Builder.build calls this, so mAppEnv is never null on a newly built instance.
     */
    private AppConfig(Builder builder) {

        this.mLogLevel = builder.mLogLevel;
        this.mLogProvider = builder.mLogProvider;
        this.mAppEnv = builder.mAppEnv;
        this.mRegion = builder.mRegion;
        this.mIsHttps = builder.mIsHttps;
        this.mRequestBizKey = builder.mRequestBizKey;
        this.mBizHeaderManager = builder.mBizHeaderManager;
        this.mNetConfig = builder.mNetConfig;
        this.mOkHttpClientConfig = builder.mOkHttpClientConfig;
        this.mRetrofitConfig = builder.mRetrofitConfig;
    }
    @Keep
    public CloudLogLevel getLogLevel() {
        return mLogLevel;
    }
    @Keep
    public void setLogLevel(CloudLogLevel logLevel) {
        this.mLogLevel = logLevel;
    }
    @Keep
    public LogReporter getLogProvider() {
        return null;
    }
    @Keep
    public void setLogProvider(LogReporter logProvider) {
    }
    @Keep
    public AppEnv getAppEnv() {
        return mAppEnv;
    }
    @Keep
    public void setAppEnv(AppEnv appEnv) {
        this.mAppEnv = appEnv;
    }
    @Keep
    public String getRegion() {
        return mRegion;
    }
    @Keep
    public void setRegion(String region) {
        this.mRegion = region;
    }
    @Keep
    public BizHeaderManager getBizHeaderManager() {
        return mBizHeaderManager;
    }

    @Keep
    public void setBizHeaderManager(BizHeaderManager mBizHeaderManager) {
        this.mBizHeaderManager = mBizHeaderManager;
    }
    @Keep
    public void setNetConfig(NetConfig netConfig) {

    }
    @Keep
    public NetConfig getNetConfig() {

        return null;
    }
    @Keep
    public OkHttpClientConfig getOkHttpClientConfig() {
        return null;
    }

    @Keep
    public void setOkHttpClientConfig(OkHttpClientConfig mOkHttpClientConfig) {

    }
    @Keep
    public RetrofitConfig getRetrofitConfig() {

        return null;
    }
    @Keep
    public void setRetrofitConfig(RetrofitConfig retrofitConfig) {

    }
    @Keep
    public boolean isHttps() {
        return mIsHttps;
    }

    @Keep
    public void setIsHttps(boolean mIsHttps) {
        this.mIsHttps = mIsHttps;
    }
    @Keep
    public String getRequestBizKey() {
        return mRequestBizKey;
    }

    @Keep
    public void setRequestBizKey(String requestBizKey) {
        this.mRequestBizKey = requestBizKey;
    }

    /**
     * Starts a Builder with this instance's field values; building from it gives a separate
     * AppConfig and leaves this one unchanged.
     */
    @Keep
    public Builder newBuilder() {
        return new Builder(this);
    }

    @Keep
    public static class Builder {

        private CloudLogLevel mLogLevel;
        private LogReporter mLogProvider;
        private AppEnv mAppEnv;
        private String mRegion;
        private boolean mIsHttps;
        private String mRequestBizKey;
        private BizHeaderManager mBizHeaderManager;
        private OkHttpClientConfig mOkHttpClientConfig;
        private RetrofitConfig mRetrofitConfig;
        private NetConfig mNetConfig;

        /**
         * A fresh builder turns HTTPS on; every other field starts null until it is set.
         */
        public Builder() {
            this.mIsHttps = true;
        }

        /**
         * Copies mIsHttps as it is, so a copied builder keeps the source's setting instead of the
         * true default.
         */
        public Builder(AppConfig appConfig) {
            this.mLogLevel = appConfig.mLogLevel;
            this.mLogProvider = appConfig.mLogProvider;
            this.mAppEnv = appConfig.mAppEnv;
            this.mRegion = appConfig.mRegion;
            this.mIsHttps = appConfig.mIsHttps;
            this.mRequestBizKey = appConfig.mRequestBizKey;
            this.mBizHeaderManager = appConfig.mBizHeaderManager;
            this.mNetConfig = appConfig.mNetConfig;
            this.mOkHttpClientConfig = appConfig.mOkHttpClientConfig;
            this.mRetrofitConfig = appConfig.mRetrofitConfig;
        }

        @Keep
        public AppConfig build() {
            // A missing environment becomes AppEnv.RELEASE; other null fields stay null.
            if (this.mAppEnv == null) {
                this.mAppEnv = AppEnv.RELEASE;
            }
            return new AppConfig(this);
        }


        @Keep
        public AppConfig.Builder setLogLevel(CloudLogLevel logLevel) {
            this.mLogLevel = logLevel;
            return this;
        }

        @Keep
        public AppConfig.Builder setLogProvider(LogReporter logProvider) {

            return this;
        }

        @Keep
        public AppConfig.Builder setAppEnv(AppEnv appEnv) {
            this.mAppEnv = appEnv;
            return this;
        }

        @Keep
        public AppConfig.Builder setRegion(String region) {
            this.mRegion = region;
            return this;
        }

        @Keep
        public AppConfig.Builder setBizHeaderManager(BizHeaderManager BizHeaderManager) {
            this.mBizHeaderManager = BizHeaderManager;
            return this;
        }

        @Keep
        public Builder setNetConfig(NetConfig netConfig) {

            return this;
        }

        @Keep
        public AppConfig.Builder setOkHttpClientConfig(OkHttpClientConfig okHttpClientConfig) {
            return this;
        }

        @Keep
        public AppConfig.Builder setRetrofitConfig(RetrofitConfig retrofitConfig) {
            return this;
        }

        /**
         * Overrides the true default of the no-argument constructor.
         */
        @Keep
        public AppConfig.Builder setIsHttps(boolean isHttps) {
            this.mIsHttps = isHttps;
            return this;
        }

        @Keep
        public AppConfig.Builder setRequestBizKey(String requestBizKey) {
            this.mRequestBizKey = requestBizKey;
            return this;
        }
    }
}
