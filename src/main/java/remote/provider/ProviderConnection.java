package remote.provider;

import android.os.Bundle;
import android.os.RemoteException;

import app.api.Response;
import app.response.BaseRemoteCall;
import app.response.RemoteResponse;

public class ProviderConnection extends BaseRemoteCall
{
    public ProviderConnection(String authority, String path) {
        super(new ProviderInfo2(authority, path));
    }

    @Override
    public Response.Factory newListener() {
        return new RemoteResponse.ResponseFactory();
    }

    @Override
    public Bundle callRemote(String name, Bundle extras) throws RemoteException {
        // The stored path goes out as the provider call method and name as its arg, so the
        // provider dispatches on path.
        return RemoteCaller.invokeProvider(this.getCaller().getAuthority(), this.getCaller().getPath(), name, extras);
    }
}
