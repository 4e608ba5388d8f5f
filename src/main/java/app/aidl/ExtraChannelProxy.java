package app.aidl;

import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import callback.AuthApi;

import com.torderen.extrachannel.bean.Device;
import com.torderen.extrachannel.bean.DevicePrivacyInfo;

/**
 * Client side of the IExtraChannel binder interface. Every call writes the interface token, then
 * the phone content string, then its arguments, and the service reads them in that order.
 * Reordering writes or changing a transaction code breaks the call. Transaction 3, the channel key
 * fetch, has no method here; the callback stub sends it directly.
 */
public final class ExtraChannelProxy implements ExtraChannelService {
    public final IBinder remote;

    public ExtraChannelProxy(IBinder remote) {
        this.remote = remote;
    }

    @Override // android.os.IInterface
    public final IBinder asBinder() {
        return this.remote;
    }

    /**
     * The bundle must not be null: flag 1 is always written and writeToParcel is called on it.
     */
    public final Bundle setFileShareDataTrack(Bundle bundle) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.torderen.extrachannel.IExtraChannel");
            data.writeString("content://com.torderen.extrachannel.fileshare.phone");
            data.writeString("setFileShareDataTrack");
            data.writeInt(1);
            bundle.writeToParcel(data, 0);
            this.remote.transact(11, data, reply, 0);
            // readException rethrows an exception sent by the service before any result is read,
            // so it must come before readInt.
            reply.readException();
            // A leading 0 in the reply means the service sent no bundle, and null is returned.
            return reply.readInt() != 0 ? Bundle.CREATOR.createFromParcel(reply) : null;
        } finally {
            // Both parcels are recycled even when transact or readException throws. A recycled
            // parcel must not be touched again.
            reply.recycle();
            data.recycle();
        }
    }

    public final void setFileShareMode(int mode) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.torderen.extrachannel.IExtraChannel");
            data.writeString("content://com.torderen.extrachannel.fileshare.phone");
            data.writeInt(mode);
            this.remote.transact(6, data, reply, 0);
            reply.readException();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    public final void registerCallback(AuthApi callback) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.torderen.extrachannel.IExtraChannel");
            data.writeString("content://com.torderen.extrachannel.fileshare.phone");
            data.writeStrongInterface(callback);
            this.remote.transact(9, data, reply, 0);
            reply.readException();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    public final void setEnabled(boolean enabled) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.torderen.extrachannel.IExtraChannel");
            data.writeString("content://com.torderen.extrachannel.fileshare.phone");
            data.writeInt(enabled ? 1 : 0);
            this.remote.transact(7, data, reply, 0);
            reply.readException();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    public final void setChannelOptions(boolean enabled, int option, int value) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.torderen.extrachannel.IExtraChannel");
            data.writeString("content://com.torderen.extrachannel.fileshare.phone");
            data.writeInt(enabled ? 1 : 0);
            data.writeInt(option);
            data.writeInt(value);
            this.remote.transact(12, data, reply, 0);
            reply.readException();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    /**
     * This call and createChannel also send the car content string after the phone one, so their
     * argument layout differs from the other calls.
     */
    public final boolean isFileSendable() throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.torderen.extrachannel.IExtraChannel");
            data.writeString("content://com.torderen.extrachannel.fileshare.phone");
            data.writeString("content://com.torderen.extrachannel.fileshare.car");
            this.remote.transact(5, data, reply, 0);
            reply.readException();
            return reply.readInt() != 0;
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    public final boolean createChannel(boolean enabled, byte[] payload) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.torderen.extrachannel.IExtraChannel");
            data.writeString("content://com.torderen.extrachannel.fileshare.phone");
            data.writeString("content://com.torderen.extrachannel.fileshare.car");
            // The boolean travels as an int, 1 or 0, just as the service reads it back.
            data.writeInt(enabled ? 1 : 0);
            data.writeInt(2);
            data.writeByteArray(payload);
            this.remote.transact(4, data, reply, 0);
            reply.readException();
            return reply.readInt() != 0;
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    public final Device getDevice() throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.torderen.extrachannel.IExtraChannel");
            data.writeString("content://com.torderen.extrachannel.fileshare.phone");
            this.remote.transact(1, data, reply, 0);
            reply.readException();
            // A null device means the service wrote flag 0. The callback stub then gives up
            // starting the channel.
            return reply.readInt() != 0 ? Device.CREATOR.createFromParcel(reply) : null;
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    public final void setChannelPort(int port) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.torderen.extrachannel.IExtraChannel");
            data.writeString("content://com.torderen.extrachannel.fileshare.phone");
            data.writeInt(port);
            this.remote.transact(8, data, reply, 0);
            reply.readException();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    public final DevicePrivacyInfo getDevicePrivacyInfo() throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.torderen.extrachannel.IExtraChannel");
            data.writeString("content://com.torderen.extrachannel.fileshare.phone");
            this.remote.transact(14, data, reply, 0);
            reply.readException();
            return reply.readInt() != 0 ? DevicePrivacyInfo.CREATOR.createFromParcel(reply) : null;
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    /**
     * The raw version is returned. The callback stub uses -1 when this call fails and needs 2 or
     * more for getDevicePrivacyInfo.
     */
    public final int getServiceVersion() throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.torderen.extrachannel.IExtraChannel");
            data.writeString("content://com.torderen.extrachannel.fileshare.phone");
            this.remote.transact(13, data, reply, 0);
            reply.readException();
            return reply.readInt();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    public final boolean closeChannel() throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.torderen.extrachannel.IExtraChannel");
            data.writeString("content://com.torderen.extrachannel.fileshare.phone");
            this.remote.transact(2, data, reply, 0);
            reply.readException();
            return reply.readInt() != 0;
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    public final void unregisterCallback() throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.torderen.extrachannel.IExtraChannel");
            data.writeString("content://com.torderen.extrachannel.fileshare.phone");
            this.remote.transact(10, data, reply, 0);
            reply.readException();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }
}
