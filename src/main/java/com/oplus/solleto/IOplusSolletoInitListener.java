/*
 * Receiving side of IOplusSolletoInitListener: Stub decodes incoming transactions and calls
 * onShareInit or onShareUninit. Neither call carries arguments, so the data parcel holds only the
 * interface token.
 */
package com.oplus.solleto;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Told when the share service is bound (onShareInit) and when the binding is lost
 * (onShareUninit).
 */
public interface IOplusSolletoInitListener extends IInterface {
    void onShareInit() throws RemoteException;

    void onShareUninit() throws RemoteException;

    abstract class Stub extends Binder implements IOplusSolletoInitListener {
        public static final String DESCRIPTOR = "com.oplus.solleto.IOplusSolletoInitListener";
        /**
         * onShareInit is code 1 and onShareUninit code 2, counted from FIRST_CALL_TRANSACTION; a
         * sender must use the same numbers.
         */
        static final int TRANSACTION_onShareInit = IBinder.FIRST_CALL_TRANSACTION + 0;
        static final int TRANSACTION_onShareUninit = IBinder.FIRST_CALL_TRANSACTION + 1;

        /**
         * attachInterface makes this object the local answer to queryLocalInterface(DESCRIPTOR).
         */
        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            switch (code) {
                case TRANSACTION_onShareInit: {
                    // No reply data is written for either call.
                    data.enforceInterface(DESCRIPTOR);
                    onShareInit();
                    return true;
                }
                case TRANSACTION_onShareUninit: {
                    data.enforceInterface(DESCRIPTOR);
                    onShareUninit();
                    return true;
                }
                default:
                    // Codes this switch does not know go to Binder.onTransact.
                    return super.onTransact(code, data, reply, flags);
            }
        }
    }
}
