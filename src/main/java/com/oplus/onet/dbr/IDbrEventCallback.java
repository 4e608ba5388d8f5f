package com.oplus.onet.dbr;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.ParcelFileDescriptor;
import android.os.RemoteException;

import java.util.ArrayList;

/**
 * Binder callback interface; each method has a fixed transaction code in Stub, and its arguments
 * are read off the parcel in onTransact.
 */
public interface IDbrEventCallback extends IInterface {

    public void onOpen();

    public void onFinal();

    public void onCatch();

    public void onElse();

    public void onIf();

    public void onDo();

    public void onFor();

    public void onTry();

    public void onNew();

    public void onThis();

    public void onBreak();

    public void onClass();

    public void onCase();

    public static abstract class Stub extends Binder implements IDbrEventCallback {

        private static final String DESCRIPTOR = "com.oplus.onet.dbr.IDbrEventCallback";

        /**
         * Codes run +0 to +12 in declaration order and form the wire contract with remote callers.
         * A new method must take a new code, not shift existing ones.
         */
        static final int TRANSACTION_onOpen = (IBinder.FIRST_CALL_TRANSACTION + 0);
        static final int TRANSACTION_onFinal = (IBinder.FIRST_CALL_TRANSACTION + 1);
        static final int TRANSACTION_onCatch = (IBinder.FIRST_CALL_TRANSACTION + 2);
        static final int TRANSACTION_onElse = (IBinder.FIRST_CALL_TRANSACTION + 3);
        static final int TRANSACTION_onIf = (IBinder.FIRST_CALL_TRANSACTION + 4);
        static final int TRANSACTION_onDo = (IBinder.FIRST_CALL_TRANSACTION + 5);
        static final int TRANSACTION_onFor = (IBinder.FIRST_CALL_TRANSACTION + 6);
        static final int TRANSACTION_onTry = (IBinder.FIRST_CALL_TRANSACTION + 7);
        static final int TRANSACTION_onNew = (IBinder.FIRST_CALL_TRANSACTION + 8);
        static final int TRANSACTION_onThis = (IBinder.FIRST_CALL_TRANSACTION + 9);
        static final int TRANSACTION_onBreak = (IBinder.FIRST_CALL_TRANSACTION + 10);
        static final int TRANSACTION_onClass = (IBinder.FIRST_CALL_TRANSACTION + 11);
        static final int TRANSACTION_onCase = (IBinder.FIRST_CALL_TRANSACTION + 12);

        public Stub() {
            // Registering the descriptor is what lets asInterface return this object directly to
            // same-process callers.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns null for a null binder, and the local object when the binder lives in this
         * process and implements this interface. Otherwise it wraps the remote binder in a Proxy.
         */
        public static IDbrEventCallback asInterface(IBinder target) {
            if (target == null) {
                return null;
            }
            IInterface proxyObj = target.queryLocalInterface(DESCRIPTOR);
            if (proxyObj != null && proxyObj instanceof IDbrEventCallback) {
                return (IDbrEventCallback) proxyObj;
            }
            return new Proxy(target);
        }

        @Override
        public final IBinder asBinder() {
            return this;
        }

        @Override
        public final boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION: {
                    // Answers the standard descriptor query so a caller can check which interface
                    // this binder implements.
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_onOpen: {
                    // Must come before any argument read: it consumes the token the caller wrote
                    // first and throws if it does not match.
                    data.enforceInterface(DESCRIPTOR);
                    onOpen();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onFinal: {
                    data.enforceInterface(DESCRIPTOR);
                    onFinal();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onCatch: {
                    data.enforceInterface(DESCRIPTOR);
                    // Layout is a string then a byte array; reading them in another order
                    // desynchronizes the parcel.
                    String module = data.readString();
                    byte[] value = data.createByteArray();
                    onCatch();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onElse: {
                    data.enforceInterface(DESCRIPTOR);
                    // Two strings in a row: module first, then the extra.
                    String module = data.readString();
                    String businessExtra = data.readString();
                    onElse();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onIf: {
                    data.enforceInterface(DESCRIPTOR);
                    // Layout is a string tag followed by an int state.
                    String tag = data.readString();
                    int state = data.readInt();
                    onIf();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onDo: {
                    data.enforceInterface(DESCRIPTOR);
                    // Layout is tag, file path, then the state int; both strings precede the int.
                    String tag = data.readString();
                    String filePath = data.readString();
                    int state = data.readInt();
                    onDo();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onFor: {
                    data.enforceInterface(DESCRIPTOR);
                    String tag = data.readString();
                    onFor();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onTry: {
                    data.enforceInterface(DESCRIPTOR);
                    String tag = data.readString();
                    final ParcelFileDescriptor parcelFileDescriptor;
                    // A leading int acts as a presence flag. Zero means no descriptor follows, so
                    // nothing more is read for it.
                    if (data.readInt() != 0) {
                        //读取内容并创造句柄
                        parcelFileDescriptor = ParcelFileDescriptor.CREATOR.createFromParcel(data);
                    } else {
                        //句柄为空
                        parcelFileDescriptor = null;
                    }
                    onTry();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onNew: {
                    data.enforceInterface(DESCRIPTOR);
                    String tag = data.readString();
                    int state = data.readInt();
                    onNew();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onThis: {
                    data.enforceInterface(DESCRIPTOR);
                    // A null list written by the caller comes back as null here and is written
                    // back the same way.
                    ArrayList<String> list = data.createStringArrayList();
                    onThis();
                    reply.writeNoException();
                    // The list goes after writeNoException; the caller reads the exception header
                    // first, then the list.
                    reply.writeStringList(list);
                    return true;
                }
                case TRANSACTION_onBreak: {
                    data.enforceInterface(DESCRIPTOR);
                    ArrayList<String> list = data.createStringArrayList();
                    onBreak();
                    reply.writeNoException();
                    reply.writeStringList(list);
                    return true;
                }
                case TRANSACTION_onClass: {
                    data.enforceInterface(DESCRIPTOR);
                    ArrayList<String> list = data.createStringArrayList();
                    onClass();
                    reply.writeNoException();
                    reply.writeStringList(list);
                    return true;
                }
                case TRANSACTION_onCase: {
                    data.enforceInterface(DESCRIPTOR);
                    // Layout is a module string then an int state, the same shape as onIf's
                    // arguments.
                    String module = data.readString();
                    int state = data.readInt();
                    onCase();
                    reply.writeNoException();
                    return true;
                }
            }
            // Codes not listed here fall through to Binder's default handling.
            return super.onTransact(code, data, reply, flags);
        }

        public static class Proxy implements IDbrEventCallback {
            /**
             * The remote binder wrapped by asInterface; asBinder hands it back so the proxy can be
             * passed on.
             */
            public IBinder remote;

            public Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public final IBinder asBinder() {
                return this.remote;
            }

            @Override
            public void onOpen() {
            }

            @Override
            public void onFinal() {
            }

            @Override
            public void onCatch() {
            }

            @Override
            public void onElse() {
            }

            @Override
            public void onIf() {
            }

            @Override
            public void onDo() {
            }

            @Override
            public void onFor() {
            }

            @Override
            public void onTry() {
            }

            @Override
            public void onNew() {
            }

            @Override
            public void onThis() {
            }

            @Override
            public void onBreak() {
            }

            @Override
            public void onClass() {
            }

            @Override
            public void onCase() {
            }
        }
    }

    /**
     * No-op implementation of every callback; asBinder returns null, so it has no binder to send
     * across processes.
     */
    public static class Default implements IDbrEventCallback {
        @Override
        public final IBinder asBinder() {
            return null;
        }

        @Override
        public void onOpen() {
        }

        @Override
        public void onFinal() {
        }

        @Override
        public void onCatch() {
        }

        @Override
        public void onElse() {
        }

        @Override
        public void onIf() {
        }

        @Override
        public void onDo() {
        }

        @Override
        public void onFor() {
        }

        @Override
        public void onTry() {
        }

        @Override
        public void onNew() {
        }

        @Override
        public void onThis() {
        }

        @Override
        public void onBreak() {
        }

        @Override
        public void onClass() {
        }

        @Override
        public void onCase() {
        }
    }
}
