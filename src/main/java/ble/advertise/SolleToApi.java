package ble.advertise;

import com.oplus.solleto.OplusSolletoState;

import app.session.ApEventListener;
import ble.NetworkInfo2;

public interface SolleToApi
{
    boolean isRunning();
    boolean isBleEnabled();
    ApEventListener getSession();

    boolean close();
    boolean setDiscoverable(boolean connectible, boolean broadcast);
    boolean setShareState(OplusSolletoState state);
    boolean connect(NetworkInfo2 networkInfo);
    boolean setRole(int type);
    /**
     * Returns a boxed Boolean, so callers must handle null before unboxing.
     */
    Boolean getLastStatus();
    boolean sendMessage(String message, int payload);
    boolean cancelTask(int taskId);
    boolean sendRequest(int taskId, String param1, int param2, String param3, String param4, String param5);
    boolean registerCallback(Object obj, SolleToApi.SolleToCallback callback);
    boolean release();

    interface SolleToCallback
    {
        boolean handleCode(int code);
        void onStart();
        void onError(String errMessage, int errorCode);
        void onComplete();
        boolean isCancelled();
        void onConnected(String device);
        void onDeviceFound(String device);
        void onDataReceived(int dataType, String name, String data);
    }
}
