package com.oplus.onet;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder interface with a single call, throw_, published under the descriptor
 * "com.oplus.onet.ISynergyCore".
 */
public interface ISynergyCore extends IInterface {
    void throw_();

    public abstract class Stub extends Binder implements ISynergyCore {
        public Stub() {
            this.attachInterface(this, "com.oplus.onet.ISynergyCore");
        }

        @Override
        public final boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code != 1) {
                // This is the Binder interface-descriptor query. It is answered with the
                // descriptor string alone, before any enforceInterface check.
                if (code != IBinder.INTERFACE_TRANSACTION) {
                    return super.onTransact(code, data, reply, flags);
                }

                reply.writeString("com.oplus.onet.ISynergyCore");
                return true;
            }
            // Rejects a parcel whose header names another interface before throw_ runs.
            data.enforceInterface("com.oplus.onet.ISynergyCore");

            this.throw_();
            // Written only after throw_ returns. An exception from throw_ leaves onTransact
            // instead of being written to reply.
            reply.writeNoException();
            return true;
        }

        @Override
        public final IBinder asBinder() {
            return this;
        }

        public static class Proxy implements ISynergyCore {
            @Override
            public void throw_() {
            }

            @Override
            public final IBinder asBinder() {
                return null;
            }
        }
    }

    class Default implements ISynergyCore {
        @Override
        public void throw_() {
        }

        @Override
        public final IBinder asBinder() {
            return null;
        }
    }

}
