package ble.advertise;

public interface Advertiser
{
    /**
     * BleAdvertiserScanner passes 2 here for its mode 1 and 1 for any other mode.
     */
    void updateAdvertiseMode(int mode);
    void stopAdvertise();
    boolean isAdvertising();
    void addAdvertiseListener(Advertiser.AdvertiseListener listener);
    void setAdvertiseConfig(int powerLevel);
    void startAdvertise(int powerLevel);
    void removeAdvertiseListener(Advertiser.AdvertiseListener listener);

    interface AdvertiseListener {
        void onAdvertiseState(int code, int errorCode);
    }
}
