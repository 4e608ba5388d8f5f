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
            public boolean callback(String str, Bundle bundle) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                // Both parcels are recycled in finally, also when transact or readException
                // throws.
                try {
                    // The write order (token, string, nullable bundle) must match what onTransact
                    // reads for code 1.
                    data.writeInterfaceToken(INfcEventIpcCallback.DESCRIPTOR);
                    data.writeString(str);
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
            IInterface queryLocalInterface = iBinder.queryLocalInterface(INfcEventIpcCallback.DESCRIPTOR);
            if (queryLocalInterface != null && queryLocalInterface instanceof INfcEventIpcCallback) {
                return (INfcEventIpcCallback) queryLocalInterface;
            }
            return new Proxy(iBinder);
        }

        @Override
        public boolean onTransact(int i, Parcel parcel, Parcel parcel2, int i2) throws RemoteException {
            // Only codes 1..16777215 (first to last user call) carry the interface token;
            // INTERFACE_TRANSACTION does not.
            if (i >= 1 && i <= 16777215) {
                parcel.enforceInterface(INfcEventIpcCallback.DESCRIPTOR);
            }
            if (i != IBinder.INTERFACE_TRANSACTION) {
                if (i != 1) {
                    return super.onTransact(i, parcel, parcel2, i2);
                }
                // The reply is a no-exception header, then 1 or 0, matching the proxy's
                // readException and readInt.
                int result = callback(parcel.readString(), (Bundle) ParcelHelper.readParcelable(parcel, Bundle.CREATOR)) ? 1 : 0;
                parcel2.writeNoException();
                parcel2.writeInt(result);
                return true;
            }
            parcel2.writeString(INfcEventIpcCallback.DESCRIPTOR);
            return true;
        }
    }

    static class Default implements INfcEventIpcCallback {
        @Override
        public IBinder asBinder() {
            return null;
        }

        @Override
        public boolean callback(String str, Bundle bundle) {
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

        public static <T extends Parcelable> void writeNullableParcelable(Parcel parcel, T t, int i) {
            if (t != null) {
                parcel.writeInt(1);
                t.writeToParcel(parcel, i);
                return;
            }
            parcel.writeInt(0);
        }
    }

    boolean callback(String str, Bundle bundle) throws RemoteException;
}
