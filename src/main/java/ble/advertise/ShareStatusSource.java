package ble.advertise;

import org.json.JSONObject;

import ble.Packet;

public interface ShareStatusSource
{
    boolean isAvailable();
    boolean checkFeature(int f);

    interface ShareStatusCallback
    {
        void onStatus(int status);
        void onMessage(String message);
        void onJsonStatus(JSONObject json);
        void onPayload(Packet packet);
    }
}
