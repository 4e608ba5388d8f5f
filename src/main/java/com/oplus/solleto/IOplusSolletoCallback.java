/*
 * Binder plumbing for IOplusSolletoCallback: Stub receives transactions on the listener side and
 * Proxy sends them from the caller. Both methods travel with FLAG_ONEWAY and no reply parcel, so
 * transact returns without waiting and no exception comes back. Stub and Proxy must agree on the
 * transaction codes and on the order of what each writes and reads.
 */
package com.oplus.solleto;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;
import java.util.List;

/**
 * Callback of the share service: the nearby device list and the send switch changed.
 * Calls are one-way, so a slow listener never holds up the service.
 */
public interface IOplusSolletoCallback extends IInterface {
    void onDeviceChanged(List<? extends OplusSolletoDevice> devices);

    void onSendSwitchChanged(boolean on) throws RemoteException;

    abstract class Stub extends Binder implements IOplusSolletoCallback {
        public static final String DESCRIPTOR = "com.oplus.solleto.IOplusSolletoCallback";
        /**
         * Codes follow declaration order from FIRST_CALL_TRANSACTION, which is 1, so
         * onDeviceChanged is 1 and onSendSwitchChanged is 2.
         */
        static final int TRANSACTION_onDeviceChanged = IBinder.FIRST_CALL_TRANSACTION + 0;
        static final int TRANSACTION_onSendSwitchChanged = IBinder.FIRST_CALL_TRANSACTION + 1;

        /**
         * Registers this object under DESCRIPTOR, which lets queryLocalInterface find it in the
         * same process.
         */
        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * The local object when the binder lives in this process, else a proxy that calls it.
         */
        public static IOplusSolletoCallback asInterface(IBinder obj) {
            // A null binder yields null rather than a Proxy.
            if (obj == null) {
                return null;
            }
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            if (local instanceof IOplusSolletoCallback) {
                return (IOplusSolletoCallback) local;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // INTERFACE_TRANSACTION asks for the interface name; answering with DESCRIPTOR lets a
            // caller check what it is bound to.
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            switch (code) {
                case TRANSACTION_onDeviceChanged: {
                    // Throws if the caller's interface token differs from DESCRIPTOR.
                    data.enforceInterface(DESCRIPTOR);
                    // Reads the list Proxy wrote with writeTypedList; a null list comes back as
                    // null.
                    onDeviceChanged(data.createTypedArrayList(OplusSolletoDevice.CREATOR));
                    return true;
                }
                case TRANSACTION_onSendSwitchChanged: {
                    data.enforceInterface(DESCRIPTOR);
                    // The boolean travels as an int; any nonzero value reads as true.
                    onSendSwitchChanged(data.readInt() != 0);
                    return true;
                }
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        static class Proxy implements IOplusSolletoCallback {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public void onDeviceChanged(List<? extends OplusSolletoDevice> devices) {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeTypedList(devices);
                    // The reply parcel is null because a one-way call returns nothing to read.
                    remote.transact(TRANSACTION_onDeviceChanged, _data, null, IBinder.FLAG_ONEWAY);
                } catch (RemoteException e) {
                    // onDeviceChanged declares no RemoteException, so a transport failure is
                    // rethrown unchecked.
                    throw e.rethrowAsRuntimeException();
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void onSendSwitchChanged(boolean on) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // true becomes 1 and false 0, matching the nonzero test in onTransact.
                    _data.writeInt(on ? 1 : 0);
                    remote.transact(TRANSACTION_onSendSwitchChanged, _data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }
        }
    }
}
