package com.oplus.onet.dbr;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Two-method Binder callback; note that transaction codes below do not follow the declaration
 * order here.
 */
public interface IFileTransferResultCallback extends IInterface {
    public void onDo();

    public void onIf();

    public static abstract class Stub extends Binder implements IFileTransferResultCallback {

        private static final String DESCRIPTOR = "com.oplus.onet.dbr.IFileTransferResultCallback";
        /**
         * onIf is code +0 and onDo +1, the reverse of declaration order. Remote callers send these
         * exact numbers.
         */
        static final int TRANSACTION_onIf = (IBinder.FIRST_CALL_TRANSACTION + 0);
        static final int TRANSACTION_onDo = (IBinder.FIRST_CALL_TRANSACTION + 1);

        public Stub() {
            // Lets queryLocalInterface return this object for same-process lookups.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Null binder gives null; a same-process binder gives the local object; anything else is
         * wrapped in a Proxy.
         */
        public static IFileTransferResultCallback asInterface(IBinder target) {
            if (target == null) {
                return null;
            }
            IInterface proxyObj = target.queryLocalInterface(DESCRIPTOR);
            if (proxyObj != null && proxyObj instanceof IFileTransferResultCallback) {
                return (IFileTransferResultCallback) proxyObj;
            }
            return new Proxy(target);
        }


        @Override
        public final IBinder asBinder() {
            return this;
        }

        @Override
        public final boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_onIf: {
                    // Checks the caller's interface token before reading the tag and int state.
                    data.enforceInterface(DESCRIPTOR);
                    String tag = data.readString();
                    int state = data.readInt();
                    onIf();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onDo: {
                    data.enforceInterface(DESCRIPTOR);
                    // Layout is tag, path, then the state int.
                    String tag = data.readString();
                    String path = data.readString();
                    int state = data.readInt();
                    onDo();
                    reply.writeNoException();
                    return true;
                }
            }
            // Unrecognized codes go to Binder's default handling.
            return super.onTransact(code, data, reply, flags);
        }

        public static class Proxy implements IFileTransferResultCallback {
            public IBinder remote;

            public Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public final IBinder asBinder() {
                return this.remote;
            }

            @Override
            public void onDo() {
            }

            @Override
            public void onIf() {
            }
        }
    }

    /**
     * No-op implementation whose asBinder returns null.
     */
    public static class Default implements IFileTransferResultCallback {
        @Override
        public final IBinder asBinder() {
            return null;
        }

        @Override
        public void onDo() {
        }

        @Override
        public void onIf() {
        }
    }
}
