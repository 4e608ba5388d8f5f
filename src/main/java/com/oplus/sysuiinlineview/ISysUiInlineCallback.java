package com.oplus.sysuiinlineview;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;
import android.view.KeyEvent;
import android.view.SurfaceControlViewHost;

/**
 * Binder contract for calls sent back to the caller of ISysUiInlineService. Every call is one-way
 * (flag 1), so callers never wait for the handler or get its result.
 */
public interface ISysUiInlineCallback extends IInterface {
    public static final String DESCRIPTOR = "com.oplus.sysuiinlineview.ISysUiInlineCallback";

    /** Writes and reads nullable parcelables behind a presence flag. */
    public static abstract class CallbackParcelHelper {
        /**
         * Writes 1 and then the object, or only 0 for null. readParcelableFromParcel must mirror
         * this so a null stays null and later fields stay aligned.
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
            // Any nonzero flag means an object follows. On 0, no further bytes are read.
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

    void onInlineViewCreate(SurfaceControlViewHost.SurfacePackage surfacePackage) throws RemoteException;

    void onInlineViewKeyEvent(int keyCode, KeyEvent keyEvent) throws RemoteException;

    void onInlineViewRequest(Bundle bundle) throws RemoteException;

    public static abstract class Stub extends Binder implements ISysUiInlineCallback {
        /**
         * These codes are part of the wire format shared with the remote process. Renumbering
         * breaks peers built against the old values.
         */
        static final int TRANSACTION_onInlineViewCreate = 1;
        static final int TRANSACTION_onInlineViewKeyEvent = 2;
        static final int TRANSACTION_onInlineViewRequest = 3;

        public Stub() {
            attachInterface(this, ISysUiInlineCallback.DESCRIPTOR);
        }

        /**
         * A binder from this process yields its local object, so calls skip parceling. Any other
         * binder is wrapped in a Proxy. A null binder gives null.
         */
        public static ISysUiInlineCallback asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iInterface = obj.queryLocalInterface(ISysUiInlineCallback.DESCRIPTOR);
            if (iInterface == null || !(iInterface instanceof ISysUiInlineCallback)) {
                return new Proxy(obj);
            }
            return (ISysUiInlineCallback) iInterface;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Only user call codes FIRST_CALL_TRANSACTION..LAST_CALL_TRANSACTION must carry the interface token. System codes, such
            // as the descriptor query below, are not checked for it.
            if (code >= IBinder.FIRST_CALL_TRANSACTION && code <= IBinder.LAST_CALL_TRANSACTION) {
                data.enforceInterface(ISysUiInlineCallback.DESCRIPTOR);
            }
            // Descriptor query: reply with the interface name so a peer can confirm which contract
            // this binder speaks.
            if (code == IBinder.INTERFACE_TRANSACTION) {
                reply.writeString(ISysUiInlineCallback.DESCRIPTOR);
                return true;
            } else if (code != TRANSACTION_onInlineViewCreate) {
                if (code != TRANSACTION_onInlineViewKeyEvent) {
                    if (code != TRANSACTION_onInlineViewRequest) {
                        // Unknown codes go to Binder, which handles the remaining system codes and
                        // returns false for the rest.
                        return super.onTransact(code, data, reply, flags);
                    }
                    onInlineViewRequest((Bundle) CallbackParcelHelper.readParcelable(data, Bundle.CREATOR));
                    return true;
                }
                // Reads the int before the key event, in the order Proxy writes them. Swapping
                // either side misreads both values.
                onInlineViewKeyEvent(data.readInt(), (KeyEvent) CallbackParcelHelper.readParcelable(data, KeyEvent.CREATOR));
                return true;
            } else {
                onInlineViewCreate((SurfaceControlViewHost.SurfacePackage) CallbackParcelHelper.readParcelable(data, SurfaceControlViewHost.SurfacePackage.CREATOR));
                return true;
            }
        }

        public static class Proxy implements ISysUiInlineCallback {
            public IBinder remote;

            public Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return this.remote;
            }

            @Override
            public void onInlineViewCreate(SurfaceControlViewHost.SurfacePackage surfacePackage) throws RemoteException {
                // The parcel comes from a pool. Recycling in finally returns it even when transact
                // throws.
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(ISysUiInlineCallback.DESCRIPTOR);
                    CallbackParcelHelper.writeParcelable(_data, surfacePackage, 0);
                    // No reply parcel, because flag 1 makes the call one-way.
                    this.remote.transact(TRANSACTION_onInlineViewCreate, _data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void onInlineViewKeyEvent(int inputType, KeyEvent keyEvent) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(ISysUiInlineCallback.DESCRIPTOR);
                    _data.writeInt(inputType);
                    CallbackParcelHelper.writeParcelable(_data, keyEvent, 0);
                    this.remote.transact(TRANSACTION_onInlineViewKeyEvent, _data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void onInlineViewRequest(Bundle data) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(ISysUiInlineCallback.DESCRIPTOR);
                    CallbackParcelHelper.writeParcelable(_data, data, 0);
                    this.remote.transact(TRANSACTION_onInlineViewRequest, _data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }
        }
    }

    /**
     * No-op implementation. asBinder returns null, so an instance cannot travel over Binder.
     */
    public static class Default implements ISysUiInlineCallback {
        @Override
        public IBinder asBinder() {
            return null;
        }

        @Override
        public void onInlineViewCreate(SurfaceControlViewHost.SurfacePackage surfacePackage) {
        }

        @Override
        public void onInlineViewKeyEvent(int inputType, KeyEvent keyEvent) {
        }

        @Override
        public void onInlineViewRequest(Bundle data) {
        }
    }
}
