package com.oplus.onet.dbr;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.ArrayList;

public interface IConnectionResultCallback extends IInterface {
    public void onConst();

    public void onCase();

    public void onGoto();

    public static abstract class Stub extends Binder implements IConnectionResultCallback {
        private static final String DESCRIPTOR = "com.oplus.onet.dbr.IConnectionResultCallback";
        /**
         * Wire codes are not in declaration order: onConst is +0, onGoto +1, onCase +2. Callers in
         * other processes send these exact numbers, so renumbering breaks them.
         */
        static final int TRANSACTION_onConst = (IBinder.FIRST_CALL_TRANSACTION + 0);
        static final int TRANSACTION_onGoto = (IBinder.FIRST_CALL_TRANSACTION + 1);
        static final int TRANSACTION_onCase = (IBinder.FIRST_CALL_TRANSACTION + 2);

        public Stub() {
            // Registering the descriptor lets queryLocalInterface hand this object straight to
            // callers in the same process.
            this.attachInterface(this, DESCRIPTOR);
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
                case TRANSACTION_onConst: {
                    // Consumes the interface token the caller wrote first and throws on a
                    // mismatch, before any argument is read.
                    data.enforceInterface(DESCRIPTOR);
                    ArrayList<String> list = data.createStringArrayList();
                    onConst();
                    reply.writeNoException();
                    // The list is echoed after the no-exception header, so the caller reads the
                    // status before the list.
                    reply.writeStringList(list);
                    return true;
                }
                case TRANSACTION_onGoto: {
                    data.enforceInterface(DESCRIPTOR);
                    ArrayList<String> list = data.createStringArrayList();
                    onGoto();
                    reply.writeNoException();
                    reply.writeStringList(list);
                    return true;
                }
                case TRANSACTION_onCase: {
                    data.enforceInterface(DESCRIPTOR);
                    // Layout is string, int, string, in the caller's write order.
                    data.readString();
                    data.readInt();
                    data.readString();
                    onCase();
                    reply.writeNoException();
                    return true;
                }
            }
            // Codes not handled above go to Binder's default handling.
            return super.onTransact(code, data, reply, flags);
        }

        public static class Proxy implements IConnectionResultCallback {
            @Override
            public final IBinder asBinder() {
                return null;
            }

            @Override
            public void onConst() {
            }

            @Override
            public void onCase() {
            }

            @Override
            public void onGoto() {
            }
        }
    }

    public static class Default implements IConnectionResultCallback {
        @Override
        public final IBinder asBinder() {
            return null;
        }

        @Override
        public void onConst() {
        }

        @Override
        public void onCase() {
        }

        @Override
        public void onGoto() {
        }
    }
}
