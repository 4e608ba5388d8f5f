/*
 * Binder plumbing for the document reader's thumbnail interface. Proxy runs each of the four calls
 * as a transaction that waits for the answer, and Stub decodes it into the implementation. The
 * register and unregister calls share one Proxy helper, because both send only a callback binder.
 * loadThumbnail sends a framed Uri, the width, the height and the cache flag, and gets back a task
 * id string. cancelTask sends a list of task ids. The thumbnail itself never comes back in a
 * reply; it arrives later through IOplusDocThumbnailCallback.
 */
package com.oplus.documentsreader.thumbnail;

import android.net.Uri;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.List;

/**
 * The document reader service's thumbnail interface, as OplusDocThumbnailLoader binds it:
 * register a callback, then start loads that answer through it under the returned task id.
 */
public interface IOplusDocThumbnailReader extends IInterface {
    void registerThumbnailCallback(IOplusDocThumbnailCallback callback) throws RemoteException;

    void unRegisterThumbnailCallback(IOplusDocThumbnailCallback callback) throws RemoteException;

    /** The task id, or null/empty when the load did not start. */
    String loadThumbnail(Uri uri, int width, int height, boolean onlyCache) throws RemoteException;

    /** Stops loads that are no longer awaited. */
    void cancelTask(List<String> taskIds) throws RemoteException;

    abstract class Stub extends Binder implements IOplusDocThumbnailReader {
        public static final String DESCRIPTOR = "com.oplus.documentsreader.thumbnail.IOplusDocThumbnailReader";
        /**
         * Codes are FIRST_CALL_TRANSACTION plus the method's position. They form the contract
         * between the two processes, so their order must not change on one side alone.
         */
        static final int TRANSACTION_registerThumbnailCallback = IBinder.FIRST_CALL_TRANSACTION + 0;
        static final int TRANSACTION_unRegisterThumbnailCallback = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_loadThumbnail = IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_cancelTask = IBinder.FIRST_CALL_TRANSACTION + 3;

        public Stub() {
            // Registers this object under DESCRIPTOR so that asInterface in the service's process
            // returns it directly.
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * A null binder gives null, a binder in this process gives the Stub itself, and any other
         * binder gives a new Proxy.
         */
        public static IOplusDocThumbnailReader asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            if (local instanceof IOplusDocThumbnailReader) {
                return (IOplusDocThumbnailReader) local;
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
                case TRANSACTION_registerThumbnailCallback:
                    data.enforceInterface(DESCRIPTOR);
                    // The client's callback binder is wrapped in a Proxy, so the service's result
                    // calls go back across processes. A null binder becomes a null callback.
                    registerThumbnailCallback(IOplusDocThumbnailCallback.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                case TRANSACTION_unRegisterThumbnailCallback:
                    data.enforceInterface(DESCRIPTOR);
                    unRegisterThumbnailCallback(IOplusDocThumbnailCallback.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                case TRANSACTION_loadThumbnail: {
                    data.enforceInterface(DESCRIPTOR);
                    // Reads the presence int written by Proxy.loadThumbnail. A 0 passes a null Uri
                    // to the implementation.
                    Uri uri = data.readInt() != 0 ? Uri.CREATOR.createFromParcel(data) : null;
                    // Java evaluates the arguments left to right, so the three reads take width,
                    // height and onlyCache in the order Proxy wrote them. Any non-zero flag means
                    // true.
                    String taskId = loadThumbnail(uri, data.readInt(), data.readInt(), data.readInt() != 0);
                    reply.writeNoException();
                    // The task id follows the no-exception marker, and a null id is written as a
                    // null string that the client reads back as null.
                    reply.writeString(taskId);
                    return true;
                }
                case TRANSACTION_cancelTask:
                    data.enforceInterface(DESCRIPTOR);
                    // Reads a count and then each string. A list written as null comes back as
                    // null.
                    cancelTask(data.createStringArrayList());
                    reply.writeNoException();
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        static class Proxy implements IOplusDocThumbnailReader {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            /**
             * Register and unregister send the same payload, the token and one binder, and differ
             * only in the transaction code passed in.
             */
            private void callWithCallback(int code, IOplusDocThumbnailCallback callback) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // A null callback is sent as a null binder, which Stub turns into a null
                    // argument.
                    data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    // Flag 0 makes the call wait until the service has handled it, so a failure
                    // comes back through readException.
                    remote.transact(code, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void registerThumbnailCallback(IOplusDocThumbnailCallback callback) throws RemoteException {
                callWithCallback(TRANSACTION_registerThumbnailCallback, callback);
            }

            @Override
            public void unRegisterThumbnailCallback(IOplusDocThumbnailCallback callback) throws RemoteException {
                callWithCallback(TRANSACTION_unRegisterThumbnailCallback, callback);
            }

            @Override
            public String loadThumbnail(Uri uri, int width, int height, boolean onlyCache) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // This 1-or-0 frame is what Stub checks before it reads the Uri.
                    if (uri != null) {
                        data.writeInt(1);
                        uri.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    data.writeInt(width);
                    data.writeInt(height);
                    data.writeInt(onlyCache ? 1 : 0);
                    remote.transact(TRANSACTION_loadThumbnail, data, reply, 0);
                    reply.readException();
                    // Read after readException, because the service writes the no-exception marker
                    // before the task id.
                    return reply.readString();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void cancelTask(List<String> taskIds) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // Writes a count and then each id. A null list is sent as a count of -1.
                    data.writeStringList(taskIds);
                    remote.transact(TRANSACTION_cancelTask, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
