package app.wifi;

/**
 * The soft AP settings this app starts or restores: ssid and password, the type (3: 2.4G, 4: 5G,
 * 5: 5G 160M, 6: 6G 160M), its band, the channel (-1: auto), how a restore is done (1: write the
 * configuration back, 2: also turn the hotspot on again) and the Wi-Fi 6/7 switches.
 */
public class LocalSoftApConfiguration {
    private String ssid;
    private String password;
    private int type;
    private int band;
    private int channel = -1;
    private int restoreType;
    private boolean wifi6Support;
    private boolean wifi7Support;

    public LocalSoftApConfiguration copyConfig() {
        LocalSoftApConfiguration config = new LocalSoftApConfiguration();
        config.ssid = ssid;
        config.password = password;
        config.type = type;
        config.band = band;
        config.channel = channel;
        config.restoreType = restoreType;
        config.wifi6Support = wifi6Support;
        config.wifi7Support = wifi7Support;
        return config;
    }

    public String getSsid() {
        return ssid;
    }

    public void setSsid(String ssid) {
        this.ssid = ssid;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getBand() {
        return band;
    }

    public void setBand(int band) {
        this.band = band;
    }

    public int getChannel() {
        return channel;
    }

    public void setChannel(int channel) {
        this.channel = channel;
    }

    public int getRestoreType() {
        return restoreType;
    }

    public void setRestoreType(int restoreType) {
        this.restoreType = restoreType;
    }

    public boolean isWifi6Support() {
        return wifi6Support;
    }

    public void setWifi6Support(boolean wifi6Support) {
        this.wifi6Support = wifi6Support;
    }

    public boolean isWifi7Support() {
        return wifi7Support;
    }

    public void setWifi7Support(boolean wifi7Support) {
        this.wifi7Support = wifi7Support;
    }

    @Override
    public String toString() {
        return "LocalSoftApConfiguration{type=" + type + ", band=" + band + ", channel=" + channel
                + ", restoreType=" + restoreType + "}";
    }
}
