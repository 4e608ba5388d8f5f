package com.coloros.solleto;

import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

import java.util.List;

/**
 * Binder interface for the transfer service. Each call writes the interface token, then its
 * arguments in a fixed order, and the reply always starts with an exception header. Both processes
 * must agree on that order and on the call codes.
 */
public interface ITransferService extends IInterface
{

	public void sendData(Intent intent) throws RemoteException;

	public void cancel(String deviceId) throws RemoteException;

	public String downloadFile(List<String> pcFilePaths) throws RemoteException;

	public int getConnectionType() throws RemoteException;

	public boolean getTransferStatus() throws RemoteException;

	public void notifyBtConnected(String deviceId, boolean connected) throws RemoteException;

	public void notifyTaskFail(boolean fail) throws RemoteException;

	public void notifyTaskStart(boolean start) throws RemoteException;

	public void notifyUserAckResult(int result, boolean accepted) throws RemoteException;

	public void pauseSeedlingCard() throws RemoteException;

	public void registerCallback(TransferCallback callback) throws RemoteException;

	public void resumeSeedlingCard() throws RemoteException;

	public void unregisterCallback(TransferCallback callback) throws RemoteException;

	/**
	 * No-op implementation. Calls do nothing and getters return null, 0 or false. asBinder is
	 * null, so passing this object over Binder delivers no binder.
	 */
	public static class Default
		implements ITransferService
	{

		public IBinder asBinder()
		{
		    return null;
		}

		public void cancel(String deviceId)
		  {
		   }

		public String downloadFile(List list)
		{
		    return null;
		}

		public int getConnectionType()
		{
		    return 0;
		}

		public boolean getTransferStatus()
		{
		    return false;
		}

		public void notifyBtConnected(String deviceId, boolean connected)
		  {
		   }

		public void notifyTaskFail(boolean fail)
		  {
		   }

		public void notifyTaskStart(boolean start)
		  {
		   }

		public void notifyUserAckResult(int result, boolean accepted)
		  {
		   }

		public void pauseSeedlingCard()
		  {
		   }

		public void registerCallback(TransferCallback callback)
		  {
		   }

		public void resumeSeedlingCard()
		  {
		   }

		public void sendData(Intent intent)
		  {
		   }

		public void unregisterCallback(TransferCallback callback)
		  {
		   }
	}

	/**
	 * Encodes a possibly null Parcelable as an int marker followed by the object. Writer and
	 * reader must use the same pair, or the marker is misread as data.
	 */
	public static abstract class ParcelableHelper
	{

		public static Object readParcelable(Parcel parcel, android.os.Parcelable.Creator creator)
		{
			return readNullableParcelable(parcel, creator);
		}

		public static void writeParcelable(Parcel parcel, Parcelable parcelable, int flags)
		{
    		writeNullableParcelable(parcel, parcelable, flags);
		}

		/**
		 * A zero marker means null, and nothing more is consumed. A nonzero marker is followed by
		 * the object's own fields.
		 */
		public static Object readNullableParcelable(Parcel parcel, android.os.Parcelable.Creator creator)
		{
		    if(parcel.readInt() != 0)
		    	return creator.createFromParcel(parcel);
		    else
		    	return null;
		}

		public static void writeNullableParcelable(Parcel parcel, Parcelable parcelable, int flags)
		{
		    // Example: a null Intent costs one int (the 0 marker). A non-null one costs the 1
		    // marker plus whatever writeToParcel emits.
		    if(parcelable != null)
			{
				parcel.writeInt(1);
				parcelable.writeToParcel(parcel, flags);
			} else
			{
				parcel.writeInt(0);
			}
		}
	}

	public static abstract class Stub extends Binder
		implements ITransferService
	{

		/**
		 * When the binder lives in this process, this returns the local object so calls skip
		 * parceling; otherwise it wraps the binder in a Proxy. A null binder yields null.
		 */
		public static ITransferService asInterface(android.os.IBinder ibinder)
		{
		    if(ibinder == null)
		    	return null;
		    android.os.IInterface iinterface = ibinder.queryLocalInterface("com.coloros.solleto.ITransferService");
		    // The instanceof check keeps a local object of another interface from being cast here.
		    if(iinterface != null && (iinterface instanceof ITransferService))
		    	return ( (ITransferService) (iinterface));
		    else
		    	return new ITransferService.Stub.Proxy(ibinder);
		}

		public android.os.IBinder asBinder()
		{
		    return this;
		}

		public boolean onTransact(int code, Parcel parcel, Parcel reply, int flags)
			throws RemoteException
		{
		    // This code only asks for the descriptor. It is answered before the token check
		    // because the request carries no token.
		    if(code == IBinder.INTERFACE_TRANSACTION)
		    {
		        reply.writeString("com.coloros.solleto.ITransferService");
		        return true;
		    }
		    // Call codes FIRST_CALL_TRANSACTION through LAST_CALL_TRANSACTION must start with this interface's token, and
		    // enforceInterface rejects a parcel written for another interface.
		    if(code >= IBinder.FIRST_CALL_TRANSACTION && code <= IBinder.LAST_CALL_TRANSACTION)
		        parcel.enforceInterface("com.coloros.solleto.ITransferService");
		    switch(code)
		    {
		    default:
		        return super.onTransact(code, parcel, reply, flags);

		    case TRANSACTION_registerCallback:
		        // The callback arrives as a binder and is wrapped again. A null binder becomes a
		        // null callback.
		        registerCallback(com.coloros.solleto.TransferCallback.Stub.asInterface(parcel.readStrongBinder()));
		        reply.writeNoException();
		        return true;

		    case TRANSACTION_unregisterCallback:
		        unregisterCallback(com.coloros.solleto.TransferCallback.Stub.asInterface(parcel.readStrongBinder()));
		        reply.writeNoException();
		        return true;

		    case TRANSACTION_pauseSeedlingCard:
		        pauseSeedlingCard();
		        reply.writeNoException();
		        return true;

		    case TRANSACTION_resumeSeedlingCard:
		        resumeSeedlingCard();
		        reply.writeNoException();
		        return true;

		    case TRANSACTION_notifyUserAckResult:
		        // Java evaluates arguments left to right, so the int is read before the flag,
		        // matching the Proxy's write order.
		        notifyUserAckResult(parcel.readInt(), parcel.readInt() != 0);
		        reply.writeNoException();
		        return true;

		    case TRANSACTION_sendData:
		        // Reads the null marker first, so a null Intent sent by the caller arrives as
		        // null.
		        sendData((Intent)ParcelableHelper.readParcelable(parcel, android.content.Intent.CREATOR));
		        reply.writeNoException();
		        return true;

		    case TRANSACTION_cancel:
		        cancel(parcel.readString());
		        reply.writeNoException();
		        return true;

		    case TRANSACTION_notifyTaskStart:
		        notifyTaskStart(parcel.readInt() != 0);
		        reply.writeNoException();
		        return true;

		    case TRANSACTION_notifyBtConnected:
		        notifyBtConnected(parcel.readString(), parcel.readInt() != 0);
		        reply.writeNoException();
		        return true;

		    case TRANSACTION_notifyTaskFail:
		        notifyTaskFail(parcel.readInt() != 0);
		        reply.writeNoException();
		        return true;

		    case TRANSACTION_getTransferStatus:
		    {
		        // The boolean goes back as 1 or 0, and the Proxy treats any nonzero value as true.
		        int transferStatus = getTransferStatus() ? 1 : 0;
		        // The exception header must precede the result, because the Proxy calls
		        // readException before reading the value.
		        reply.writeNoException();
		        reply.writeInt(transferStatus);
		        return true;
		    }

		    case TRANSACTION_getConnectionType:
		    {
		        int connectionType = getConnectionType();
		        reply.writeNoException();
		        reply.writeInt(connectionType);
		        return true;
		    }

		    case TRANSACTION_downloadFile:
		    {
		        // A list written as null is read back as null, not as an empty list.
		        String result = downloadFile(parcel.createStringArrayList());
		        reply.writeNoException();
		        reply.writeString(result);
		        return true;
		    }
		    }
		}

		/**
		 * These codes are the wire contract with the remote side. The Proxy below repeats them as
		 * literals, so renumbering means changing both, and peers using the old numbers stop
		 * matching.
		 */
		static final int TRANSACTION_cancel = 7;
		static final int TRANSACTION_downloadFile = 13;
		static final int TRANSACTION_getConnectionType = 12;
		static final int TRANSACTION_getTransferStatus = 11;
		static final int TRANSACTION_notifyBtConnected = 9;
		static final int TRANSACTION_notifyTaskFail = 10;
		static final int TRANSACTION_notifyTaskStart = 8;
		static final int TRANSACTION_notifyUserAckResult = 5;
		static final int TRANSACTION_pauseSeedlingCard = 3;
		static final int TRANSACTION_registerCallback = 1;
		static final int TRANSACTION_resumeSeedlingCard = 4;
		static final int TRANSACTION_sendData = 6;
		static final int TRANSACTION_unregisterCallback = 2;

		/**
		 * Registers this object under the descriptor so that queryLocalInterface finds it and
		 * asInterface returns it in-process.
		 */
		public Stub()
		{
		    attachInterface(this, "com.coloros.solleto.ITransferService");
		}

		/**
		 * Client side. Each method writes its arguments in the order onTransact reads them, then
		 * makes a call that waits for the reply.
		 */
		public static class Proxy
			implements ITransferService
		{

			public android.os.IBinder asBinder()
			{
			    return mRemote;
			}

			public void cancel(String deviceId)
				throws RemoteException
			{
			    Parcel parcel = Parcel.obtain();
			    Parcel reply = Parcel.obtain();
			    try{
			    	parcel.writeInterfaceToken("com.coloros.solleto.ITransferService");
			    	parcel.writeString(deviceId);
			    	// Flags 0 means the call is not one-way, so this blocks until the service
			    	// method returns.
			    	mRemote.transact(TRANSACTION_cancel, parcel, reply, 0);
			    	// Rethrows an exception the service reported, before any result is read.
			    	reply.readException();
			    }finally{
			    	// The return value is already read from the reply when this runs. Both parcels
			    	// go back to the pool even when transact or readException throws.
			    	reply.recycle();
			    	parcel.recycle();
			    }
			}

			public String downloadFile(List<String> pcFilePaths)
				throws RemoteException
			{
			    Parcel parcel = Parcel.obtain();
			    Parcel reply = Parcel.obtain();
			    try{
			    	parcel.writeInterfaceToken("com.coloros.solleto.ITransferService");
			    	parcel.writeStringList(pcFilePaths);
			    	mRemote.transact(TRANSACTION_downloadFile, parcel, reply, 0);
			    	reply.readException();
			    	return reply.readString();
			    }finally{
			    	reply.recycle();
			    	parcel.recycle();
			    }
			}

			public int getConnectionType()
				throws RemoteException
			{
			    Parcel parcel = Parcel.obtain();
			    Parcel reply = Parcel.obtain();
			    try{
			    	parcel.writeInterfaceToken("com.coloros.solleto.ITransferService");
			    	mRemote.transact(TRANSACTION_getConnectionType, parcel, reply, 0);
			    	reply.readException();
			    	return reply.readInt();
			    }finally{
			    	reply.recycle();
			    	parcel.recycle();
			    }
			}

			public boolean getTransferStatus()
				throws RemoteException
			{
			    Parcel parcel = Parcel.obtain();
			    Parcel reply = Parcel.obtain();
			    try{
			    	parcel.writeInterfaceToken("com.coloros.solleto.ITransferService");
			    	mRemote.transact(TRANSACTION_getTransferStatus, parcel, reply, 0);
			    	reply.readException();
			    	return reply.readInt() != 0;
			    }finally{
			    	reply.recycle();
			    	parcel.recycle();
			    }
			}

			public void notifyBtConnected(String deviceId, boolean connected)
				throws RemoteException
			{
			    Parcel parcel = Parcel.obtain();
			    Parcel reply = Parcel.obtain();
			    try{
			    	parcel.writeInterfaceToken("com.coloros.solleto.ITransferService");
			    	parcel.writeString(deviceId);
			    	parcel.writeInt(connected ? 1 : 0);
			    	mRemote.transact(TRANSACTION_notifyBtConnected, parcel, reply, 0);
			    	reply.readException();
			    }finally{
			    	reply.recycle();
			    	parcel.recycle();
			    }
			}

			public void notifyTaskFail(boolean fail)
				throws RemoteException
			{
			    Parcel parcel = Parcel.obtain();
			    Parcel reply = Parcel.obtain();
			    try{
			    	parcel.writeInterfaceToken("com.coloros.solleto.ITransferService");
			    	parcel.writeInt(fail ? 1 : 0);
			    	mRemote.transact(TRANSACTION_notifyTaskFail, parcel, reply, 0);
			    	reply.readException();
			    }finally{
			    	reply.recycle();
			    	parcel.recycle();
			    }
			}

			public void notifyTaskStart(boolean start)
				throws RemoteException
			{
			    Parcel parcel = Parcel.obtain();
			    Parcel reply = Parcel.obtain();
			    try{
			    	parcel.writeInterfaceToken("com.coloros.solleto.ITransferService");
			    	parcel.writeInt(start ? 1 : 0);
			    	mRemote.transact(TRANSACTION_notifyTaskStart, parcel, reply, 0);
			    	reply.readException();
			    }finally{
			    	reply.recycle();
			    	parcel.recycle();
			    }
			}

			public void notifyUserAckResult(int result, boolean accepted)
				throws RemoteException
			{
			    Parcel parcel = Parcel.obtain();
			    Parcel reply = Parcel.obtain();
			    try{
			    	parcel.writeInterfaceToken("com.coloros.solleto.ITransferService");
			    	parcel.writeInt(result);
			    	parcel.writeInt(accepted ? 1 : 0);
			    	mRemote.transact(TRANSACTION_notifyUserAckResult, parcel, reply, 0);
			    	reply.readException();
			    }finally{
			    	reply.recycle();
			    	parcel.recycle();
			    }
			}

			public void pauseSeedlingCard()
				throws RemoteException
			{
			    Parcel parcel = Parcel.obtain();
			    Parcel reply = Parcel.obtain();
			    try{
			    	parcel.writeInterfaceToken("com.coloros.solleto.ITransferService");
			    	mRemote.transact(TRANSACTION_pauseSeedlingCard, parcel, reply, 0);
			    	reply.readException();
			    }finally{
			    	reply.recycle();
			    	parcel.recycle();
			    }
			}

			public void registerCallback(TransferCallback callback)
				throws RemoteException
			{
			    Parcel parcel = Parcel.obtain();
			    Parcel reply = Parcel.obtain();
			    try{
			    	parcel.writeInterfaceToken("com.coloros.solleto.ITransferService");
			    	// Sends the callback's binder, so the service calls back into this process
			    	// through it.
			    	parcel.writeStrongInterface(callback);
			    	mRemote.transact(TRANSACTION_registerCallback, parcel, reply, 0);
			    	reply.readException();
			    }finally{
			    	reply.recycle();
			    	parcel.recycle();
			    }
			}

			public void resumeSeedlingCard()
				throws RemoteException
			{
			    Parcel parcel = Parcel.obtain();
			    Parcel reply = Parcel.obtain();
			    try{
			    	parcel.writeInterfaceToken("com.coloros.solleto.ITransferService");
			    	mRemote.transact(TRANSACTION_resumeSeedlingCard, parcel, reply, 0);
			    	reply.readException();
			    }finally{
			    	reply.recycle();
			    	parcel.recycle();
			    }
			}

			public void sendData(Intent intent)
				throws RemoteException
			{
			    Parcel parcel = Parcel.obtain();
			    Parcel reply = Parcel.obtain();
			    try{
			    	parcel.writeInterfaceToken("com.coloros.solleto.ITransferService");
			    	ParcelableHelper.writeParcelable(parcel, intent, 0);
			    	mRemote.transact(TRANSACTION_sendData, parcel, reply, 0);
			    	reply.readException();
			    }finally{
			    	reply.recycle();
			    	parcel.recycle();
			    }
			}

			public void unregisterCallback(TransferCallback callback)
				throws RemoteException
			{
			    Parcel parcel = Parcel.obtain();
			    Parcel reply = Parcel.obtain();
			    try{
			    	parcel.writeInterfaceToken("com.coloros.solleto.ITransferService");
			    	parcel.writeStrongInterface(callback);
			    	mRemote.transact(TRANSACTION_unregisterCallback, parcel, reply, 0);
			    	reply.readException();
			    }finally{
			    	reply.recycle();
			    	parcel.recycle();
			    }
			}

			public android.os.IBinder mRemote;

			public Proxy(android.os.IBinder ibinder)
			{
			    super();
			    mRemote = ibinder;
			}
		}

	}


	/**
	 * Must equal the literal token used throughout this file and the one the remote side expects.
	 * A mismatch makes every call fail enforceInterface.
	 */
	public static final String DESCRIPTOR = "com.coloros.solleto.ITransferService";
}
