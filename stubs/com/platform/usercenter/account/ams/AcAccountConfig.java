// Stand-in for the account SDK (account service client): the app's id and key for the service.
package com.platform.usercenter.account.ams;

public class AcAccountConfig {
    private final String appId;
    private final String appKey;

    private AcAccountConfig(String appId, String appKey) {
        this.appId = appId;
        this.appKey = appKey;
    }

    public String getAppId() {
        return appId;
    }

    public String getAppKey() {
        return appKey;
    }

    public static class Builder {
        private String appId;
        private String appKey;

        public Builder setAppId(String appId) {
            this.appId = appId;
            return this;
        }

        public Builder setAppKey(String appKey) {
            this.appKey = appKey;
            return this;
        }

        public AcAccountConfig create() {
            return new AcAccountConfig(appId, appKey);
        }
    }
}
