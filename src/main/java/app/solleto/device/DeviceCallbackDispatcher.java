package app.solleto.device;

import android.os.RemoteException;

import com.color.solleto.ColorSolletoDevice;
import com.color.solleto.IColorSolletoCallback;
import com.oplus.solleto.IOplusSolletoCallback;
import com.oplus.solleto.OplusSolletoDevice;

import app.share.SolleToLog;
import app.share.VersionUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Routes device-list and switch events to one of two callback interfaces, chosen by
 * VersionUtils.isSupportedOnDevice(). Each constructor sets only its own callback field, so the
 * callback passed in must match that check.
 */
public class DeviceCallbackDispatcher {

    public IColorSolletoCallback colorCallback;
    public IOplusSolletoCallback oplusCallback;

    public DeviceCallbackDispatcher(IColorSolletoCallback callback) {
        colorCallback = callback;
    }

    public DeviceCallbackDispatcher(IOplusSolletoCallback callback) {
        oplusCallback = callback;
    }

    /**
     * Copies each holder's colour device in list order. If an exception occurs, copying stops and
     * the devices gathered so far are returned.
     */
    public final ArrayList<ColorSolletoDevice> getSolleToDeviceVersionQList(List<SolletoDeviceHolder> list) {
        ArrayList<ColorSolletoDevice> devices = new ArrayList<>();
        try {
            for (SolletoDeviceHolder solletoDeviceHolder : list) {
                devices.add(solletoDeviceHolder.getColorDevice());
            }
        } catch (Exception e) {
            SolleToLog.logDebug("SolletoCallback", "getSolleToDeviceVersionQList " + e.toString());
        }
        return devices;
    }

    /**
     * Null holders and holders without an Oplus device are logged and skipped, so the result can
     * be shorter than the input.
     */
    public final ArrayList<OplusSolletoDevice> getSolleToDeviceVersionRList(List<SolletoDeviceHolder> list) {
        ArrayList<OplusSolletoDevice> devices = new ArrayList<>();
        try {
            for (SolletoDeviceHolder solletoDeviceHolder : list) {
                if (solletoDeviceHolder == null) {
                    SolleToLog.logDebug("SolletoCallback", "getSolleToDeviceVersionRList SolletoDevice == null");
                } else if (solletoDeviceHolder.getOplusDevice() == null) {
                    SolleToLog.logDebug("SolletoCallback", "getSolleToDeviceVersionRList OplusSolletoDevice == null");
                } else {
                    devices.add(solletoDeviceHolder.getOplusDevice());
                }
            }
        } catch (Exception e) {
            SolleToLog.logDebug("SolletoCallback", "getSolleToDeviceVersionRList " + e.toString());
        }
        return devices;
    }

    /**
     * A null list sends nothing. An empty list still sends an empty device list.
     */
    public void notifyDeviceChanged(List<SolletoDeviceHolder> list) throws RemoteException {
        if (list == null) {
            return;
        }
        if (VersionUtils.isSupportedOnDevice()) {
            ArrayList<OplusSolletoDevice> devices = getSolleToDeviceVersionRList(list);
            IOplusSolletoCallback callback = oplusCallback;
            if (callback == null) {
                SolleToLog.logDebug("SolletoCallback", "onDeviceChanged mOplusSolletoCallback == null");
                return;
            }
            callback.onDeviceChanged(devices);
        } else {
            colorCallback.onDeviceChanged(getSolleToDeviceVersionQList(list));
        }
    }

    /**
     * A RemoteException from either callback propagates to the caller.
     */
    public void notifySwitchChanged(boolean enabled) throws RemoteException {
        if (VersionUtils.isSupportedOnDevice()) {
            oplusCallback.onSendSwitchChanged(enabled);
        } else {
            colorCallback.onSendSwitchChanged(enabled);
        }
    }
}
