/*
 * A subclass supplies the five abstract calls, and onTransact turns each incoming transaction code
 * into one of them after answering the interface query itself. The constructor's attachInterface
 * registers this object under DESCRIPTOR, and asBinder returns the same object, so the binder and
 * the interface are one instance. Codes 1 to 5 are fixed and have to match the numbering the
 * calling side uses.
 */
package ipc;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.oplus.synergy.api.FileInfo;

import java.util.ArrayList;

/**
 * Receiving side of the synergy car file share binder: the caller drags files onto the car and
 * sends commands. Each call reads its arguments in the caller's order and replies with no
 * exception.
 */
public abstract class BitmapUtil extends Binder implements IInterface {
    public static final String DESCRIPTOR = "com.torderen.fileshare.synergy.ISynergyCarFileShareService";
    public static final int TRANSACTION_DRAG_FILE_ON_REMOTE = 1;
    public static final int TRANSACTION_SET_COMMAND = 2;
    public static final int TRANSACTION_SET_COMMAND_WITH_CATEGORY = 3;
    public static final int TRANSACTION_TRANS_FILE_STATE = 4;
    public static final int TRANSACTION_GET_SDK_VERSION = 5;

    public BitmapUtil() {
        attachInterface(this, DESCRIPTOR);
    }

    public abstract void dragFileOnRemote(ArrayList list);

    public abstract void setCommand(String cmdType, String cmdBody);

    public abstract void setCommandWithCategory(String cmdType, String cmdBody, String category);

    public abstract void transFileState(int state, String sessionCode);

    public abstract void getSdkVersion();

    @Override
    public IBinder asBinder() {
        return this;
    }

    @Override
    protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        // INTERFACE_TRANSACTION is answered with the descriptor before any token check.
        if (code == INTERFACE_TRANSACTION) {
            reply.writeString(DESCRIPTOR);
            return true;
        }
        // Codes outside 1..5 go to Binder's own handling, so the token check below only runs for
        // this interface's calls.
        if (code < TRANSACTION_DRAG_FILE_ON_REMOTE || code > TRANSACTION_GET_SDK_VERSION) {
            return super.onTransact(code, data, reply, flags);
        }
        // enforceInterface reads the caller's interface token and throws SecurityException when it
        // differs from DESCRIPTOR.
        data.enforceInterface(DESCRIPTOR);
        switch (code) {
            case TRANSACTION_DRAG_FILE_ON_REMOTE:
                dragFileOnRemote(data.createTypedArrayList(FileInfo.CREATOR));
                break;
            case TRANSACTION_SET_COMMAND:
                setCommand(data.readString(), data.readString());
                break;
            case TRANSACTION_SET_COMMAND_WITH_CATEGORY:
                setCommandWithCategory(data.readString(), data.readString(), data.readString());
                break;
            case TRANSACTION_TRANS_FILE_STATE:
                transFileState(data.readInt(), data.readString());
                break;
            // After the range check only code 5 reaches this branch; getSdkVersion returns
            // nothing, so the reply holds just the no-exception marker.
            default:
                getSdkVersion();
                break;
        }
        reply.writeNoException();
        return true;
    }
}
