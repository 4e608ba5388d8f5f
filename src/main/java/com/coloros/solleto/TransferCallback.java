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
 * Callback interface the transfer side calls into. It follows the same token, reply-header and
 * argument-order rules as ITransferService, with its own descriptor and codes 1 to 5.
 */
public interface TransferCallback extends IInterface
{

	public void onFileHandler(Intent intent) throws RemoteException;
	public void onFileInfoReceived(FileInfo fileinfo) throws RemoteException;
	public void onPercentChange(String bleMac, int percent, long size) throws RemoteException;
	public void onResult(String taskId, int port) throws RemoteException;
	public void onTransferStatusUpdate(String taskId, int status, List<String> filePaths) throws RemoteException;

	/**
	 * No-op callback. asBinder returns null, so passing it across Binder delivers a null callback.
	 */
	public static class Default
		implements TransferCallback
	{

		public IBinder asBinder()
		{
		    return null;
		}

		public void onFileHandler(Intent intent)
		  {
		   }

		public void onFileInfoReceived(FileInfo fileinfo)
		  {
		   }

		public void onPercentChange(String bleMac, int percent, long size)
		  {
		   }

		public void onResult(String taskId, int port)
		  {
		   }

		public void onTransferStatusUpdate(String taskId, int status, List list)
		  {
		   }

		public Default()
		{
		  }
	}

	/**
	 * Same int-marker encoding for nullable values as in ITransferService. Writer and reader here
	 * must use this pair together.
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

		public static Object readNullableParcelable(Parcel parcel, android.os.Parcelable.Creator creator)
		{
		    if(parcel.readInt() != 0)
		    	return creator.createFromParcel(parcel);
		    else
		    	return null;
		}

		public static void writeNullableParcelable(Parcel parcel, Parcelable parcelable, int flags)
		{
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
		implements TransferCallback
	{

		public static TransferCallback asInterface(android.os.IBinder ibinder)
		{
		    if(ibinder == null)
		    	return null;
		    android.os.IInterface iinterface = ibinder.queryLocalInterface("com.coloros.solleto.TransferCallback");
		    if(iinterface != null && (iinterface instanceof TransferCallback))
		    	return ( (TransferCallback) (iinterface));
		    else
		    	return new TransferCallback.Stub.Proxy(ibinder);
		}

		public android.os.IBinder asBinder()
		{
		    return this;
		}

		public boolean onTransact(int code, Parcel parcel, Parcel reply, int flags)
		  throws RemoteException
		{
		 // Descriptor query, answered before the token check because it carries no token.
		 if(code == IBinder.INTERFACE_TRANSACTION)
		    {
		      reply.writeString(DESCRIPTOR);
		      return true;
		    }
		 if(code>=IBinder.FIRST_CALL_TRANSACTION&&code<=IBinder.LAST_CALL_TRANSACTION)
		 		   parcel.enforceInterface(DESCRIPTOR);
		    
		 switch(code){
		 					// Method onFileInfoReceived (FileInfo arg0)
		 					case TRANSACTION_onFileInfoReceived:{
		 						// A zero marker yields a null FileInfo; otherwise FileInfo.CREATOR
		 						// must read fields in the order FileInfo writes them.
		 						FileInfo fileInfo = (FileInfo) ParcelableHelper.readParcelable(parcel, 
		 											FileInfo.CREATOR);
		 						onFileInfoReceived(fileInfo);
		 						reply.writeNoException();
		 						return true;
		 					}
		 					// Method onPercentChange (String arg0, int arg1, long arg2)
		 					case TRANSACTION_onPercentChange:{
		 						String bleMac = parcel.readString();
		 						// The string, int, long order must match the Proxy's
		 						// onPercentChange. Reading the long as an int would misalign the
		 						// parcel.
		 						int percent = parcel.readInt();
		 						long size = parcel.readLong();
		 						onPercentChange(bleMac, percent, size);
		 						reply.writeNoException();
		 						return true;
		 					}
		 					// Method onResult (String arg0, int arg1)
		 					case TRANSACTION_onResult:{
		 						String taskId = parcel.readString();
		 						int port = parcel.readInt();
		 						onResult(taskId, port);
		 						reply.writeNoException();
		 						return true;
		 					}
		 					// Method onFileHandler (Intent arg0)
		 					case TRANSACTION_onFileHandler:{
		 						Intent intent = (Intent) ParcelableHelper.readParcelable(parcel, 
		 											Intent.CREATOR);
		 						onFileHandler(intent);
		 						reply.writeNoException();
		 						return true;
		 					}
		 					//Method onTransferStatusUpdate (String taskId, int type, List<String> filepath)
		 					case TRANSACTION_onTransferStatusUpdate:{
		 						String taskId = parcel.readString();
		 						int status = parcel.readInt();
		 						// A list written as null arrives as null.
		 						List<String> filePaths = parcel.createStringArrayList();
		 						onTransferStatusUpdate(taskId, status, filePaths);
		 						reply.writeNoException();
		 						return true;
		 					}
		 			}
		    
		    // Only codes that match no case above reach here, and none of the callback methods run
		    // for them.
		    return super.onTransact(code, parcel, reply, flags);
		}

		/**
		 * Wire codes shared with the remote caller. Changing one breaks a peer that still uses the
		 * old value.
		 */
		static final int TRANSACTION_onFileHandler = 4;

		static final int TRANSACTION_onFileInfoReceived = 1;

		static final int TRANSACTION_onPercentChange = 2;

		static final int TRANSACTION_onResult = 3;
		
		static final int TRANSACTION_onTransferStatusUpdate = 5;
		public Stub()
		{
		    attachInterface(this, DESCRIPTOR);
		}

		public static class Proxy
			implements TransferCallback
		{

			public android.os.IBinder asBinder()
			{
			    return mRemote;
			}

			public void onFileHandler(Intent intent)
				throws RemoteException
			{
			    Parcel parcel = Parcel.obtain();
			    Parcel reply = Parcel.obtain();
			    try{
			    	parcel.writeInterfaceToken(DESCRIPTOR);
			    	ParcelableHelper.writeParcelable(parcel, intent, 0);
			    	// Flags 0 make this wait until the callback returns in the other process, so a
			    	// slow callback holds up the caller.
			    	mRemote.transact(TRANSACTION_onFileHandler, parcel, reply, 0);
			    	reply.readException();
			    }finally{
			    	reply.recycle();
			    	parcel.recycle();
			    }
			}

			public void onFileInfoReceived(FileInfo fileinfo)
				throws RemoteException
			{
			    Parcel parcel = Parcel.obtain();
			    Parcel reply = Parcel.obtain();
			     try{
			    	parcel.writeInterfaceToken(DESCRIPTOR);
			    	ParcelableHelper.writeParcelable(parcel, fileinfo, 0);
			    	mRemote.transact(TRANSACTION_onFileInfoReceived, parcel, reply, 0);
			    	// Rethrows an exception the callback side reported; the parcels are still
			    	// recycled in finally.
			    	reply.readException();
			    }finally{
			    	reply.recycle();
			    	parcel.recycle();
			    }
			}

			public void onPercentChange(String bleMac, int percent, long size)
				throws RemoteException
			{
			    Parcel parcel = Parcel.obtain();
			    Parcel reply = Parcel.obtain();
			     try{
			    	parcel.writeInterfaceToken(DESCRIPTOR);
			    	parcel.writeString(bleMac);
			    	parcel.writeInt(percent);
			    	parcel.writeLong(size);
			    	mRemote.transact(TRANSACTION_onPercentChange, parcel, reply, 0);
			    	reply.readException();
			    }finally{
			    	reply.recycle();
			    	parcel.recycle();
			    }
			}

			public void onResult(String taskId, int port)
				throws RemoteException
			{
			    Parcel parcel = Parcel.obtain();
			    Parcel reply = Parcel.obtain();
			     try{
			    	parcel.writeInterfaceToken(DESCRIPTOR);
			    	parcel.writeString(taskId);
			    	parcel.writeInt(port);
			    	mRemote.transact(TRANSACTION_onResult, parcel, reply, 0);
			    	reply.readException();
			    }finally{
			    	reply.recycle();
			    	parcel.recycle();
			    }
			}
			
			public void onTransferStatusUpdate(String taskId, int status, List<String> filePaths) throws RemoteException {
				Parcel parcel = Parcel.obtain();
			    Parcel reply = Parcel.obtain();
			    try{
			    	parcel.writeInterfaceToken(DESCRIPTOR);
			    	parcel.writeString(taskId);
			    	parcel.writeInt(status);
			    	parcel.writeStringList(filePaths);
			    	mRemote.transact(TRANSACTION_onTransferStatusUpdate, parcel, reply, 0);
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
	 * Token that every call writes and onTransact enforces. It must match the remote side exactly.
	 */
	public static final String DESCRIPTOR = "com.coloros.solleto.TransferCallback";

}
