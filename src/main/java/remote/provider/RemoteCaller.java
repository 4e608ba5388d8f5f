package remote.provider;

import android.content.ContentProviderClient;
import android.content.ContentResolver;
import android.content.Context;
import android.os.Bundle;
import android.os.DeadObjectException;
import android.os.RemoteException;

/*
NOTE: 通过 ContentResolver 获取 ContentProviderClient, 调用其 call 方法实现远程方法的调用.
*/
public abstract class RemoteCaller
{
    /**
     * A null method, context or resolver fails with IllegalStateException rather than
     * RemoteException.
     */
    public static Bundle callProvider(String authority, String method, String arg, Bundle extras)
            throws RemoteException
    {
        if (method == null) {
            throw new IllegalStateException("IllegalStateException: method can not be null");
        }
        Context ctx = com.oplus.dmp.sdk.b_2.c();
        if (ctx == null) {
            throw new IllegalStateException("IllegalStateException: context is null");
        }
        ContentResolver resolver = ctx.getContentResolver();
        if (resolver == null) {
            throw new IllegalStateException("IllegalStateException: contentResolver is null");
        }
        // An unstable client lets a provider process death surface as an exception here instead of
        // taking this process down. Try-with-resources releases the client on every path.
        try(ContentProviderClient client = resolver.acquireUnstableContentProviderClient(authority)) {
            if (client == null) {
                // This is caught by the RemoteException handler below and rethrown with the
                // "remote failed: " prefix.
                throw new RemoteException("Acquired ContentProviderClient is null");
            }
            return client.call(method, arg, extras);
        } catch (DeadObjectException e) {
            // Every failure, runtime ones included, leaves as a RemoteException that carries only
            // the original message.
            throw new RemoteException("provider client dead: " + e.getMessage());
        } catch (RemoteException e) {
            throw new RemoteException("remote failed: " + e.getMessage());
        } catch (Exception e) {
            throw new RemoteException("remote exception: " + e.getMessage());
        }
    }

    public static Bundle invokeProvider(String authority, String method, String arg, Bundle extras)
            throws RemoteException
    {
        return callProvider(authority, method, arg, extras);
    }
}
