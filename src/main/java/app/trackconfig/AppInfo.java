package app.trackconfig;

/**
 * 通用的应用信息
 */
public class AppInfo {
    /**
     * Shared placeholder built by the no-arg constructor: versionCode and channel are 0 and the
     * strings are empty. AppInfo does not override equals, so TrackContext can recognise it only
     * as this exact instance.
     */
    public static final AppInfo EMPTY = new AppInfo();
    public int versionCode;//版本号
    public String packageName = "";//包名
    public String versionName = "";//版本名
    public String appName = "";//应用名
    public int channel;//渠道id

    /**
     * Copies the builder fields as they are. Strings never set on the builder arrive as null, not
     * "" as with the no-arg constructor.
     */
    public AppInfo(Builder builder) {
        this.versionCode = Builder.getVersionCode(builder);
        this.packageName = Builder.getPackageName(builder);
        this.versionName = Builder.getVersionName(builder);
        this.appName = Builder.getAppName(builder);
        this.channel = Builder.getChannel(builder);
    }

    public AppInfo() {
    }

    /**
     * 获取应用名字
     */
    public String getAppName() {
        return appName;
    }

    /**
     * 获取版本号
     */
    public int getVersionCode() {
        return versionCode;
    }

    /**
     * 获取渠道号
     */
    public int getChannel() {
        return channel;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getVersionName() {
        return versionName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    /**
     * builder of AppInfo
     */
    public static class Builder {

        /**
         * default: 0
         */
        public int versionCode = 0;

        public String packageName;

        public String versionName;

        public String appName;

        /**
         * No setter exists for channel or versionCode. Assign these public fields directly,
         * otherwise both stay 0.
         */
        public int channel;

        public Builder() {
        }

        public static int getVersionCode(Builder builder) {
            return builder.versionCode;
        }

        public static String getPackageName(Builder builder) {
            return builder.packageName;
        }

        public static String getVersionName(Builder builder) {
            return builder.versionName;
        }

        public static String getAppName(Builder builder) {
            return builder.appName;
        }

        public static int getChannel(Builder builder) {
            return builder.channel;
        }


        public Builder setPackageName(String packageName) {
            this.packageName = packageName;
            return this;
        }

        public Builder setVersionName(String versionName) {
            this.versionName = versionName;
            return this;
        }

        public Builder setAppName(String appName) {
            this.appName = appName;
            return this;
        }

        public AppInfo build() {
            return new AppInfo(this);
        }
    }

}
