package com.oplus.onet.dbr;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Two-method Binder callback; onSuccess carries no arguments, onSuper carries a string and an int.
 */
public interface IResultCallback extends IInterface {

    public void onSuper();

    public void onSuccess();

    public static abstract class Stub extends Binder implements IResultCallback {

        private static final String DESCRIPTOR = "com.oplus.onet.dbr.IResultCallback";
        /**
         * onSuccess owns +0 and onSuper +1, opposite to declaration order. Remote callers depend
         * on these numbers, so keep them fixed.
         */
        static final int TRANSACTION_onSuper = (IBinder.FIRST_CALL_TRANSACTION + 1);
        static final int TRANSACTION_onSuccess = (IBinder.FIRST_CALL_TRANSACTION + 0);

        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Null binder gives null; a same-process binder that implements this interface is returned
         * as is; anything else gets a Proxy.
         */
        public static IResultCallback asInterface(IBinder target) {
            if (target == null) {
                return null;
            }
            IInterface proxyObj = target.queryLocalInterface(DESCRIPTOR);
            if (proxyObj != null && proxyObj instanceof IResultCallback) {
                return (IResultCallback) proxyObj;
            }
            return new Proxy(target);
        }

        @Override
        public final IBinder asBinder() {
            return this;
        }

        @Override
        public final boolean onTransact(int code, Parcel data, Parcel reply, int flags)
                throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_onSuper: {
                    // Token check first, then a string followed by an int, in the caller's write
                    // order.
                    data.enforceInterface(DESCRIPTOR);
                    String module = data.readString();
                    int state = data.readInt();
                    onSuper();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onSuccess: {
                    data.enforceInterface(DESCRIPTOR);
                    // No arguments follow the token for this code.
                    onSuccess();
                    reply.writeNoException();
                    return true;
                }
            }
            // Unknown codes fall back to Binder's default handling.
            return super.onTransact(code, data, reply, flags);
        }

        public static class Proxy implements IResultCallback {
            public IBinder remote;

            public Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public final IBinder asBinder() {
                return this.remote;
            }

            @Override
            public void onSuper() {
            }

            @Override
            public void onSuccess() {
            }
        }
    }

    /**
     * No-op implementation; asBinder returns null.
     */
    public static class Default implements IResultCallback {
        @Override
        public final IBinder asBinder() {
            return null;
        }

        @Override
        public void onSuper() {
        }

        @Override
        public void onSuccess() {
        }
    }
}
