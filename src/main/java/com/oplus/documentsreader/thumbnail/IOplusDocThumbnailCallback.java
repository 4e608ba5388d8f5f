/*
 * Binder plumbing for the callback through which the document reader service returns thumbnail
 * results. Proxy sends each result one-way, and Stub decodes it and calls the implementation. A
 * success carries a ParcelableBitmap and a failure an int error code, and both carry the task id
 * that loadThumbnail returned. The bitmap is framed by hand with a presence int, 1 followed by the
 * bitmap's own data or 0 for null, and onTransact reads that frame in the same order.
 */
package com.oplus.documentsreader.thumbnail;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Callback the document reader service calls with the result of a thumbnail load, by task id.
 * Calls are one-way.
 */
public interface IOplusDocThumbnailCallback extends IInterface {
    void onGetThumbnail(String taskId, ParcelableBitmap bitmap) throws RemoteException;

    void onGetThumbnailFail(String taskId, int errorCode) throws RemoteException;

    abstract class Stub extends Binder implements IOplusDocThumbnailCallback {
        public static final String DESCRIPTOR = "com.oplus.documentsreader.thumbnail.IOplusDocThumbnailCallback";
        /**
         * Codes are FIRST_CALL_TRANSACTION plus the method's position, and both processes must
         * number the methods alike.
         */
        static final int TRANSACTION_onGetThumbnail = IBinder.FIRST_CALL_TRANSACTION + 0;
        static final int TRANSACTION_onGetThumbnailFail = IBinder.FIRST_CALL_TRANSACTION + 1;

        public Stub() {
            // Registers this object under DESCRIPTOR so that asInterface in this process returns
            // it instead of a Proxy.
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * A null binder gives null, a binder in this process gives the Stub itself, and any other
         * binder gives a new Proxy.
         */
        public static IOplusDocThumbnailCallback asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            if (local instanceof IOplusDocThumbnailCallback) {
                return (IOplusDocThumbnailCallback) local;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Answers the standard descriptor query with DESCRIPTOR.
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            switch (code) {
                case TRANSACTION_onGetThumbnail: {
                    data.enforceInterface(DESCRIPTOR);
                    String taskId = data.readString();
                    // A presence int of 0 passes a null bitmap to onGetThumbnail, so the
                    // implementation has to handle null on the success path as well.
                    ParcelableBitmap bitmap = data.readInt() != 0 ? ParcelableBitmap.CREATOR.createFromParcel(data) : null;
                    onGetThumbnail(taskId, bitmap);
                    // Nothing is written to reply, because Proxy sends one-way with no reply
                    // parcel.
                    return true;
                }
                case TRANSACTION_onGetThumbnailFail: {
                    data.enforceInterface(DESCRIPTOR);
                    // Java evaluates the arguments left to right, so the task id is read before
                    // the error code, the same order Proxy.onGetThumbnailFail writes them.
                    onGetThumbnailFail(data.readString(), data.readInt());
                    return true;
                }
                default:
                    // Binder.onTransact handles the system codes and returns false for any code it
                    // does not know.
                    return super.onTransact(code, data, reply, flags);
            }
        }

        static class Proxy implements IOplusDocThumbnailCallback {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public void onGetThumbnail(String taskId, ParcelableBitmap bitmap) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(taskId);
                    // This presence int is the frame that onTransact checks before it reads the
                    // bitmap.
                    if (bitmap != null) {
                        data.writeInt(1);
                        bitmap.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    // The call returns once it is queued, and a failure inside the receiver never
                    // comes back. RemoteException from transact itself still propagates, because
                    // the method declares it.
                    remote.transact(TRANSACTION_onGetThumbnail, data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    data.recycle();
                }
            }

            @Override
            public void onGetThumbnailFail(String taskId, int errorCode) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(taskId);
                    data.writeInt(errorCode);
                    remote.transact(TRANSACTION_onGetThumbnailFail, data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    // The parcel goes back to the pool even when transact throws.
                    data.recycle();
                }
            }
        }
    }
}
