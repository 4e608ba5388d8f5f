package com.oplus.onet.dbr;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.ParcelFileDescriptor;
import android.os.RemoteException;

/**
 * Three-method Binder callback; each transaction starts with a string tag.
 */
public interface IStreamTransferResultCallback extends IInterface {

    public void onTry();

    public void onFor();

    public void onNew();

    public static abstract class Stub extends Binder implements IStreamTransferResultCallback {

        private static final String DESCRIPTOR = "com.oplus.onet.dbr.IStreamTransferResultCallback";
        /**
         * Codes are private to Stub: onFor +0, onTry +1, onNew +2, which differs from declaration
         * order. Remote callers send these exact numbers.
         */
        private static final int TRANSACTION_onFor = (IBinder.FIRST_CALL_TRANSACTION + 0);
        private static final int TRANSACTION_onTry = (IBinder.FIRST_CALL_TRANSACTION + 1);
        private static final int TRANSACTION_onNew = (IBinder.FIRST_CALL_TRANSACTION + 2);

        public Stub() {
            // Registering the descriptor lets same-process lookups find this object directly.
            this.attachInterface(this, DESCRIPTOR);
        }

        @Override
        public final IBinder asBinder() {
            return this;
        }

        @Override
        public final boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Declared once and reused by every case, since exactly one case runs per call.
            String tag;
            switch (code) {
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_onFor: {
                    data.enforceInterface(DESCRIPTOR);
                    tag = data.readString();
                    onFor();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onTry: {
                    data.enforceInterface(DESCRIPTOR);
                    // The tag is read before the descriptor presence flag; swapping them misreads
                    // both.
                    tag = data.readString();
                    final ParcelFileDescriptor parcelFileDescriptor;
                    // A zero flag means the caller sent no descriptor and nothing further is read.
                    // Any other value means a ParcelFileDescriptor follows.
                    if (data.readInt() != 0) {
                        parcelFileDescriptor = ParcelFileDescriptor.CREATOR.createFromParcel(data);
                    } else {
                        parcelFileDescriptor = null;
                    }
                    onTry();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onNew: {
                    data.enforceInterface(DESCRIPTOR);
                    // Layout is the tag string then an int state.
                    tag = data.readString();
                    int state = data.readInt();
                    onNew();
                    reply.writeNoException();
                    return true;
                }
            }
            // Codes not matched above go to Binder's default handling.
            return super.onTransact(code, data, reply, flags);
        }

        public static class Proxy implements IStreamTransferResultCallback {
            @Override
            public final IBinder asBinder() {
                return null;
            }

            @Override
            public void onTry() {
            }

            @Override
            public void onFor() {
            }

            @Override
            public void onNew() {
            }
        }
    }

    /**
     * No-op implementation; asBinder returns null.
     */
    public static class Default implements IStreamTransferResultCallback {
        @Override
        public final IBinder asBinder() {
            return null;
        }

        @Override
        public void onTry() {
        }

        @Override
        public void onFor() {
        }

        @Override
        public void onNew() {
        }
    }
}
