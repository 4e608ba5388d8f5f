/*
 * Binder plumbing for the share service interface. Proxy, held by a client, turns each of the ten
 * methods into a transaction and waits for the answer. Stub, extended by the service, decodes the
 * transaction and calls its own implementation. Each Proxy call writes the interface token and
 * then its arguments, and after the reply calls readException, so an exception reported by the
 * service is rethrown in the caller. onTransact reads arguments in the order Proxy wrote them, and
 * it writes the no-exception marker before any return value, which is the order readException and
 * then readInt expect. Callbacks travel as binders, so the service receives an
 * IColorSolletoCallback proxy it can call back one-way.
 */
package com.color.solleto;

import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * The share service: scans for nearby devices, sends an intent's content to one of them,
 * cancels a transfer, and reports to registered callbacks.
 */
public interface IColorSolletoService extends IInterface {
    void cancelTask(ColorSolletoDevice device) throws RemoteException;

    boolean isSendOn() throws RemoteException;

    void pause() throws RemoteException;

    void registerCallback(IColorSolletoCallback callback) throws RemoteException;

    void resume() throws RemoteException;

    void scan() throws RemoteException;

    void sendData(Intent intent, ColorSolletoDevice device) throws RemoteException;

    void stop() throws RemoteException;

    void switchSend(boolean on) throws RemoteException;

    void unregisterCallback(IColorSolletoCallback callback) throws RemoteException;

    abstract class Stub extends Binder implements IColorSolletoService {
        public static final String DESCRIPTOR = "com.color.solleto.IColorSolletoService";
        /**
         * Codes are FIRST_CALL_TRANSACTION plus the method's position. They form the contract
         * between the two processes, so inserting a method shifts every later code on both sides.
         */
        static final int TRANSACTION_cancelTask = IBinder.FIRST_CALL_TRANSACTION + 0;
        static final int TRANSACTION_isSendOn = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_pause = IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_registerCallback = IBinder.FIRST_CALL_TRANSACTION + 3;
        static final int TRANSACTION_resume = IBinder.FIRST_CALL_TRANSACTION + 4;
        static final int TRANSACTION_scan = IBinder.FIRST_CALL_TRANSACTION + 5;
        static final int TRANSACTION_sendData = IBinder.FIRST_CALL_TRANSACTION + 6;
        static final int TRANSACTION_stop = IBinder.FIRST_CALL_TRANSACTION + 7;
        static final int TRANSACTION_switchSend = IBinder.FIRST_CALL_TRANSACTION + 8;
        static final int TRANSACTION_unregisterCallback = IBinder.FIRST_CALL_TRANSACTION + 9;

        public Stub() {
            // Registers this object under DESCRIPTOR so that asInterface, called in the service's
            // own process, returns it directly.
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * The local object when the binder lives in this process, else a proxy that calls it.
         */
        public static IColorSolletoService asInterface(IBinder obj) {
            // A null binder yields null, so callers must check the result before use.
            if (obj == null) {
                return null;
            }
            // When the binder lives in this process, queryLocalInterface returns the Stub itself,
            // and calls then run as plain method calls with no parcels.
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            if (local instanceof IColorSolletoService) {
                return (IColorSolletoService) local;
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
                case TRANSACTION_cancelTask: {
                    // Rejects a transaction whose token is not DESCRIPTOR, with SecurityException,
                    // before any argument is read.
                    data.enforceInterface(DESCRIPTOR);
                    // Yields null when Proxy wrote a null device.
                    cancelTask(data.readTypedObject(ColorSolletoDevice.CREATOR));
                    // Proxy's readException consumes this marker before it reads anything else.
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_isSendOn: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean result = isSendOn();
                    reply.writeNoException();
                    // The result follows the no-exception marker, matching Proxy.isSendOn, which
                    // calls readException and then readInt.
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_pause: {
                    data.enforceInterface(DESCRIPTOR);
                    pause();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_registerCallback: {
                    data.enforceInterface(DESCRIPTOR);
                    // readStrongBinder gives the client's callback binder. asInterface wraps it in
                    // a Proxy whose calls go back to the client, and a null binder becomes a null
                    // callback.
                    registerCallback(IColorSolletoCallback.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_resume: {
                    data.enforceInterface(DESCRIPTOR);
                    resume();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_scan: {
                    data.enforceInterface(DESCRIPTOR);
                    scan();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_sendData: {
                    data.enforceInterface(DESCRIPTOR);
                    // Java evaluates the arguments left to right, so the intent is read before the
                    // device, the same order Proxy.sendData writes them. Swapping either side
                    // would hand each reader the other's bytes.
                    sendData(data.readTypedObject(Intent.CREATOR), data.readTypedObject(ColorSolletoDevice.CREATOR));
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_stop: {
                    data.enforceInterface(DESCRIPTOR);
                    stop();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_switchSend: {
                    data.enforceInterface(DESCRIPTOR);
                    // Any non-zero int reads as true.
                    switchSend(data.readInt() != 0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_unregisterCallback: {
                    data.enforceInterface(DESCRIPTOR);
                    // Each call wraps the binder in a new Proxy, so this callback is a different
                    // object from the one passed to registerCallback. The two can be matched
                    // through asBinder().
                    unregisterCallback(IColorSolletoCallback.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                }
                default:
                    // Binder.onTransact handles the system codes and returns false for any code it
                    // does not know.
                    return super.onTransact(code, data, reply, flags);
            }
        }

        static class Proxy implements IColorSolletoService {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public void cancelTask(ColorSolletoDevice device) throws RemoteException {
                Parcel _data = Parcel.obtain();
                // A reply parcel is needed because the call waits for the service, which writes at
                // least the exception marker.
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Writes a presence marker and then the device's own writeToParcel data. A
                    // null device is sent as the marker alone and read as null by Stub.
                    _data.writeTypedObject(device, 0);
                    // Flag 0 makes the call wait until the service's onTransact has returned.
                    remote.transact(TRANSACTION_cancelTask, _data, _reply, 0);
                    // Rethrows the exception the service reported. Otherwise it consumes the
                    // no-exception marker.
                    _reply.readException();
                } finally {
                    // Both parcels go back to the pool even when transact or readException throws.
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public boolean isSendOn() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(TRANSACTION_isSendOn, _data, _reply, 0);
                    _reply.readException();
                    // Any non-zero int reads as true.
                    return _reply.readInt() != 0;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void pause() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(TRANSACTION_pause, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void registerCallback(IColorSolletoCallback callback) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // For a callback in this process, asBinder is the Stub itself. The service
                    // receives it as a binder that leads back here.
                    _data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    remote.transact(TRANSACTION_registerCallback, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void resume() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(TRANSACTION_resume, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void scan() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(TRANSACTION_scan, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void sendData(Intent intent, ColorSolletoDevice device) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // The 0 here is a Parcelable write flag, not a transaction flag.
                    _data.writeTypedObject(intent, 0);
                    _data.writeTypedObject(device, 0);
                    remote.transact(TRANSACTION_sendData, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void stop() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(TRANSACTION_stop, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void switchSend(boolean on) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(on ? 1 : 0);
                    // Flag 0: the call waits until the service has applied the switch.
                    remote.transact(TRANSACTION_switchSend, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void unregisterCallback(IColorSolletoCallback callback) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    remote.transact(TRANSACTION_unregisterCallback, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }
}
