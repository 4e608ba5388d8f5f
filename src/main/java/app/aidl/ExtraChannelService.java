package app.aidl;

import android.os.IInterface;
import android.os.RemoteException;

import callback.AuthApi;

/**
 * The car's IExtraChannel binder interface as the phone holds it (ExtraChannelProxy, or the
 * service's own object in the same process).
 */
public interface ExtraChannelService extends IInterface {
    void registerCallback(AuthApi callback) throws RemoteException;
}
