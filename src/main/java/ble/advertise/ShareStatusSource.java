package ble.advertise;

import org.json.JSONObject;

import ble.BleServerImpl;

public interface ShareStatusSource
{
    boolean isAvailable();
    boolean checkFeature(int feature);

    interface ShareStatusCallback
    {
        void onStatus(int status);
        void onMessage(String message);
        void onJsonStatus(JSONObject json);
        void onPayload(BleServerImpl server);
    }
}
