package com.heytap.accessory.nfc.sdk;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

public interface INfcEventIpcCallback extends IInterface {
    String DESCRIPTOR = "com.heytap.accessory.nfc.sdk.INfcEventIpcCallback";

    /**
     * Server side: incoming transactions are unpacked here and passed to callback on this object.
     */
    static abstract class Stub extends Binder implements INfcEventIpcCallback {
        public static class Proxy implements INfcEventIpcCallback {
            public IBinder remote;

            public Proxy(IBinder iBinder) {
                this.remote = iBinder;
            }

            @Override
            public IBinder asBinder() {
                return this.remote;
            }

            @Override
            public boolean callback(String method, Bundle bundle) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                // Both parcels are recycled in finally, also when transact or readException
                // throws.
                try {
                    // The write order (token, string, nullable bundle) must match what onTransact
                    // reads for code 1.
                    data.writeInterfaceToken(INfcEventIpcCallback.DESCRIPTOR);
                    data.writeString(method);
                    ParcelHelper.writeParcelable(data, bundle, 0);
                    this.remote.transact(1, data, reply, 0);
                    // Rethrows an exception raised on the remote side before the result is read.
                    reply.readException();
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        public Stub() {
            // Registering the descriptor lets asInterface hand back this object directly within
            // the same process.
            attachInterface(this, INfcEventIpcCallback.DESCRIPTOR);
        }

        public static INfcEventIpcCallback asInterface(IBinder iBinder) {
            if (iBinder == null) {
                return null;
            }
            // A local object is used as is, with no parceling; only a remote binder gets wrapped
            // in a Proxy.
            IInterface localInterface = iBinder.queryLocalInterface(INfcEventIpcCallback.DESCRIPTOR);
            if (localInterface != null && localInterface instanceof INfcEventIpcCallback) {
                return (INfcEventIpcCallback) localInterface;
            }
            return new Proxy(iBinder);
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Only codes FIRST_CALL_TRANSACTION..LAST_CALL_TRANSACTION carry the interface token;
            // INTERFACE_TRANSACTION does not.
            if (code >= IBinder.FIRST_CALL_TRANSACTION && code <= IBinder.LAST_CALL_TRANSACTION) {
                data.enforceInterface(INfcEventIpcCallback.DESCRIPTOR);
            }
            if (code != IBinder.INTERFACE_TRANSACTION) {
                if (code != 1) {
                    return super.onTransact(code, data, reply, flags);
                }
                // The reply is a no-exception header, then 1 or 0, matching the proxy's
                // readException and readInt.
                int result = callback(data.readString(), (Bundle) ParcelHelper.readParcelable(data, Bundle.CREATOR)) ? 1 : 0;
                reply.writeNoException();
                reply.writeInt(result);
                return true;
            }
            reply.writeString(INfcEventIpcCallback.DESCRIPTOR);
            return true;
        }
    }

    static class Default implements INfcEventIpcCallback {
        @Override
        public IBinder asBinder() {
            return null;
        }

        @Override
        public boolean callback(String method, Bundle bundle) {
            // Fallback that reports every event as not handled.
            return false;
        }
    }

    static class ParcelHelper {
        public static Object readParcelable(Parcel parcel, Parcelable.Creator creator) {
            return readNullableParcelable(parcel, creator);
        }

        public static void writeParcelable(Parcel parcel, Parcelable parcelable, int i) {
            writeNullableParcelable(parcel, parcelable, i);
        }

        // A leading int flag marks whether a value follows.
        public static <T> T readNullableParcelable(Parcel parcel, Parcelable.Creator<T> creator) {
            if (parcel.readInt() != 0) {
                return creator.createFromParcel(parcel);
            }
            return null;
        }

        public static <T extends Parcelable> void writeNullableParcelable(Parcel parcel, T parcelable, int flags) {
            if (parcelable != null) {
                parcel.writeInt(1);
                parcelable.writeToParcel(parcel, flags);
                return;
            }
            parcel.writeInt(0);
        }
    }

    boolean callback(String method, Bundle bundle) throws RemoteException;
}
