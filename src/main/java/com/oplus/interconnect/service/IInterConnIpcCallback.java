package com.oplus.interconnect.service;

public interface IInterConnIpcCallback extends android.os.IInterface {
  /**
   * Local-side IPC implementation stub class.
   */
  public static abstract class Stub extends android.os.Binder implements com.oplus.interconnect.service.IInterConnIpcCallback {
    private static final java.lang.String DESCRIPTOR = "com.oplus.interconnect.service.IInterConnIpcCallback";

    /**
     * Construct the stub at attach it to the interface.
     */
    public Stub() {
      this.attachInterface(this, DESCRIPTOR);
    }

    /**
     * Cast an IBinder object into an com.oplus.interconnect.service.IInterConnIpcCallback interface,
     * generating a proxy if needed.
     */
    public static com.oplus.interconnect.service.IInterConnIpcCallback asInterface(android.os.IBinder obj) {
      if ((obj == null)) {
        return null;
      }
      android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
      // A binder living in this process hands back its own object, so calls skip parceling; any
      // other binder is wrapped in a Proxy.
      if (((iin != null) && (iin instanceof com.oplus.interconnect.service.IInterConnIpcCallback))) {
        return ((com.oplus.interconnect.service.IInterConnIpcCallback) iin);
      }
      return new com.oplus.interconnect.service.IInterConnIpcCallback.Stub.Proxy(obj);
    }

    @Override
    public android.os.IBinder asBinder() {
      return this;
    }

    @Override
    public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags) throws android.os.RemoteException {
       switch (code) {
         case INTERFACE_TRANSACTION: {
          reply.writeString(DESCRIPTOR);
           return true;
       }
         case TRANSACTION_callback: {
          // Rejects a parcel whose interface token differs from DESCRIPTOR. The reads below must
          // stay in the same order as the writes in Proxy.callback.
          data.enforceInterface(DESCRIPTOR);
          java.lang.String _arg0;
          _arg0 = data.readString();
          byte[] _arg1;
          _arg1 = data.createByteArray();
          android.os.Bundle _arg2;
          // A leading int marks whether a Bundle follows: 0 means null, anything else means one is
          // present.
          if ((0 != data.readInt())) {
            _arg2 = android.os.Bundle.CREATOR.createFromParcel(data);
          }
          else {
            _arg2 = null;
          }
          boolean _result = this.callback(_arg0, _arg1, _arg2);
          reply.writeNoException();
          // The boolean travels as an int, 1 for true and 0 for false; the proxy treats any
          // nonzero value as true.
          reply.writeInt(((_result)?(1):(0)));
          return true;
        }
        default: {
          return super.onTransact(code, data, reply, flags);
        }
      }
    }
    public static class Proxy implements com.oplus.interconnect.service.IInterConnIpcCallback {
      public static com.oplus.interconnect.service.IInterConnIpcCallback sDefaultImpl;
      private android.os.IBinder mRemote;
      public Proxy(android.os.IBinder remote) {
        mRemote = remote;
      }

      @Override
      public android.os.IBinder asBinder() {
        return mRemote;
      }

      public java.lang.String getInterfaceDescriptor() {
        return DESCRIPTOR;
      }

      @Override
      public boolean callback(java.lang.String callbackId, byte[] result, android.os.Bundle resultBundle) throws android.os.RemoteException {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        boolean _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeString(callbackId);
          _data.writeByteArray(result);
          // The presence flag lets a null Bundle cross the call, matching the check in onTransact.
          if ((resultBundle!=null)) {
            _data.writeInt(1);
            resultBundle.writeToParcel(_data, 0);
          }
          else {
            _data.writeInt(0);
          }
          // If the remote does not handle this code and a default implementation is installed, the
          // call goes to it instead.
          boolean _status = mRemote.transact(Stub.TRANSACTION_callback, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            return getDefaultImpl().callback(callbackId, result, resultBundle);
          }
          _reply.readException();
          _result = (0!=_reply.readInt());
        }
        finally {
          // Both parcels are recycled on every exit, including the fallback return and thrown
          // exceptions.
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }
    }
    /**
     * Both sides must use the same code for callback, or onTransact falls through to the default
     * handling.
     */
    static final int TRANSACTION_callback = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);
    public static boolean setDefaultImpl(com.oplus.interconnect.service.IInterConnIpcCallback impl) {
      // Only one user of this interface can use this function
      // at a time. This is a heuristic to detect if two different
      // users in the same process use this function.
      if (Stub.Proxy.sDefaultImpl != null) {
        throw new IllegalStateException("setDefaultImpl() called twice");
      }
      // Passing null installs nothing and returns false.
      if (impl != null) {
        Stub.Proxy.sDefaultImpl = impl;
        return true;
      }
      return false;
    }
    public static com.oplus.interconnect.service.IInterConnIpcCallback getDefaultImpl() {
      return Stub.Proxy.sDefaultImpl;
    }
  }
  public boolean callback(java.lang.String callbackId, byte[] result, android.os.Bundle resultBundle) throws android.os.RemoteException;
  public static class Default implements com.oplus.interconnect.service.IInterConnIpcCallback {
    @Override
    public android.os.IBinder asBinder() {
      return null;
    }

    @Override
    public boolean callback(java.lang.String callbackId, byte[] result, android.os.Bundle resultBundle) {
      return false;
    }
  }
}
