package com.oplus.sysuiinlineview;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

/**
 * Each call passes a string first and an optional Bundle last. onHostViewCreate also passes the
 * callback binder between them. All calls are one-way.
 */
public interface ISysUiInlineService extends IInterface {
    public static final String DESCRIPTOR = "com.oplus.sysuiinlineview.ISysUiInlineService";

    /** Writes and reads nullable parcelables behind a presence flag. */
    public static abstract class ServiceParcelHelper {
        /**
         * Same presence-flag encoding as the helper in ISysUiInlineCallback. Writer and reader of
         * each field must both use this pairing.
         */
        public static void writeParcelableToParcel(Parcel out, Parcelable parcelable, int flags) {
            if (parcelable != null) {
                out.writeInt(1);
                parcelable.writeToParcel(out, flags);
            } else {
                out.writeInt(0);
            }
        }

        public static Object readParcelableFromParcel(Parcel in, Parcelable.Creator creator) {
            if (in.readInt() != 0) {
                return creator.createFromParcel(in);
            }
            return null;
        }

        public static void writeParcelable(Parcel out, Parcelable parcelable, int flags) {
            writeParcelableToParcel(out, parcelable, flags);
        }

        public static Object readParcelable(Parcel in, Parcelable.Creator creator) {
            return readParcelableFromParcel(in, creator);
        }
    }

    void onHostViewCommand(String category, Bundle bundle) throws RemoteException;

    void onHostViewConfigurationChanged(String category, Bundle bundle) throws RemoteException;

    void onHostViewCreate(String category, ISysUiInlineCallback iSysUiInlineCallback, Bundle bundle) throws RemoteException;

    void onHostViewDestroy(String category, Bundle bundle) throws RemoteException;

    void onHostViewLayout(String category, Bundle bundle) throws RemoteException;

    void onHostViewPause(String category, Bundle bundle) throws RemoteException;

    void onHostViewResume(String category, Bundle bundle) throws RemoteException;

    public static abstract class Stub extends Binder implements ISysUiInlineService {
        /**
         * Codes are not in declaration order. onTransact and the Proxy methods match by number, so
         * a change must update both sides and every peer.
         */
        static final int TRANSACTION_onHostViewCommand = 7;
        static final int TRANSACTION_onHostViewConfigurationChanged = 6;
        static final int TRANSACTION_onHostViewCreate = 1;
        static final int TRANSACTION_onHostViewDestroy = 5;
        static final int TRANSACTION_onHostViewLayout = 3;
        static final int TRANSACTION_onHostViewPause = 4;
        static final int TRANSACTION_onHostViewResume = 2;

        public Stub() {
            attachInterface(this, ISysUiInlineService.DESCRIPTOR);
        }

        /**
         * Returns the local object when the binder lives in this process, otherwise a Proxy. A
         * null binder gives null.
         */
        public static ISysUiInlineService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iInterface = obj.queryLocalInterface(ISysUiInlineService.DESCRIPTOR);
            if (iInterface == null || !(iInterface instanceof ISysUiInlineService)) {
                return new Proxy(obj);
            }
            return (ISysUiInlineService) iInterface;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // The interface token is enforced only for user call codes FIRST_CALL_TRANSACTION..LAST_CALL_TRANSACTION, not for system
            // codes like the descriptor query.
            if (code >= IBinder.FIRST_CALL_TRANSACTION && code <= IBinder.LAST_CALL_TRANSACTION) {
                data.enforceInterface(ISysUiInlineService.DESCRIPTOR);
            }
            // Descriptor query: answered with the interface name and no token check.
            if (code == IBinder.INTERFACE_TRANSACTION) {
                reply.writeString(ISysUiInlineService.DESCRIPTOR);
                return true;
            }
            switch (code) {
                case TRANSACTION_onHostViewCreate:
                    // Reads the string, the callback binder and then the bundle, in
                    // Proxy.onHostViewCreate's write order. A null binder yields a null callback.
                    onHostViewCreate(data.readString(), ISysUiInlineCallback.Stub.asInterface(data.readStrongBinder()), (Bundle) ServiceParcelHelper.readParcelable(data, Bundle.CREATOR));
                    break;
                case TRANSACTION_onHostViewResume:
                    onHostViewResume(data.readString(), (Bundle) ServiceParcelHelper.readParcelable(data, Bundle.CREATOR));
                    break;
                case TRANSACTION_onHostViewLayout:
                    onHostViewLayout(data.readString(), (Bundle) ServiceParcelHelper.readParcelable(data, Bundle.CREATOR));
                    break;
                case TRANSACTION_onHostViewPause /*4*/:
                    onHostViewPause(data.readString(), (Bundle) ServiceParcelHelper.readParcelable(data, Bundle.CREATOR));
                    break;
                case TRANSACTION_onHostViewDestroy /*5*/:
                    onHostViewDestroy(data.readString(), (Bundle) ServiceParcelHelper.readParcelable(data, Bundle.CREATOR));
                    break;
                case TRANSACTION_onHostViewConfigurationChanged /*6*/:
                    onHostViewConfigurationChanged(data.readString(), (Bundle) ServiceParcelHelper.readParcelable(data, Bundle.CREATOR));
                    break;
                case TRANSACTION_onHostViewCommand /*7*/:
                    onHostViewCommand(data.readString(), (Bundle) ServiceParcelHelper.readParcelable(data, Bundle.CREATOR));
                    break;
                default:
                    // Codes outside 1..7 fall to Binder, which returns false for ones it does not
                    // know.
                    return super.onTransact(code, data, reply, flags);
            }
            // Handled codes return true with nothing written to reply, matching one-way calls.
            return true;
        }

        public static class Proxy implements ISysUiInlineService {
            public IBinder remote;

            public Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return this.remote;
            }

            @Override
            public void onHostViewCreate(String category, ISysUiInlineCallback callback, Bundle extra) throws RemoteException {
                // The parcel comes from a pool. Recycling in finally returns it even if transact
                // throws.
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(ISysUiInlineService.DESCRIPTOR);
                    _data.writeString(category);
                    // Sends the callback's binder. A null callback, or a Default whose asBinder is
                    // null, arrives as null on the other side.
                    _data.writeStrongInterface(callback);
                    ServiceParcelHelper.writeParcelable(_data, extra, 0);
                    // One-way: this returns without waiting, and exceptions thrown by the service
                    // implementation are not reported back.
                    this.remote.transact(TRANSACTION_onHostViewCreate, _data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void onHostViewResume(String category, Bundle extra) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(ISysUiInlineService.DESCRIPTOR);
                    _data.writeString(category);
                    ServiceParcelHelper.writeParcelable(_data, extra, 0);
                    this.remote.transact(TRANSACTION_onHostViewResume, _data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void onHostViewLayout(String category, Bundle extra) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(ISysUiInlineService.DESCRIPTOR);
                    _data.writeString(category);
                    ServiceParcelHelper.writeParcelable(_data, extra, 0);
                    this.remote.transact(TRANSACTION_onHostViewLayout, _data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void onHostViewPause(String category, Bundle extra) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(ISysUiInlineService.DESCRIPTOR);
                    _data.writeString(category);
                    ServiceParcelHelper.writeParcelable(_data, extra, 0);
                    this.remote.transact(TRANSACTION_onHostViewPause, _data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void onHostViewDestroy(String category, Bundle extra) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(ISysUiInlineService.DESCRIPTOR);
                    _data.writeString(category);
                    ServiceParcelHelper.writeParcelable(_data, extra, 0);
                    this.remote.transact(TRANSACTION_onHostViewDestroy, _data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void onHostViewConfigurationChanged(String category, Bundle extra) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(ISysUiInlineService.DESCRIPTOR);
                    _data.writeString(category);
                    ServiceParcelHelper.writeParcelable(_data, extra, 0);
                    this.remote.transact(TRANSACTION_onHostViewConfigurationChanged, _data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void onHostViewCommand(String category, Bundle extra) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(ISysUiInlineService.DESCRIPTOR);
                    _data.writeString(category);
                    ServiceParcelHelper.writeParcelable(_data, extra, 0);
                    this.remote.transact(TRANSACTION_onHostViewCommand, _data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }
        }
    }

    public static class Default implements ISysUiInlineService {
        @Override
        public IBinder asBinder() {
            return null;
        }

        @Override
        public void onHostViewCreate(String category, ISysUiInlineCallback callback, Bundle extra) {
        }

        @Override
        public void onHostViewResume(String category, Bundle extra) {
        }

        @Override
        public void onHostViewLayout(String category, Bundle extra) {
        }

        @Override
        public void onHostViewPause(String category, Bundle extra) {
        }

        @Override
        public void onHostViewDestroy(String category, Bundle extra) {
        }

        @Override
        public void onHostViewConfigurationChanged(String category, Bundle extra) {
        }

        @Override
        public void onHostViewCommand(String category, Bundle extra) {
        }
    }
}
