/*
 * Binder interface with one call, receiveCommandText, through which the communication service
 * pushes text to a registered terminal service. The terminal service implements Stub and passes it
 * to regSocketService. The communication service wraps the binder it receives with asInterface and
 * calls it, across processes when the two differ. Stub and Proxy must agree on DESCRIPTOR, on the
 * transaction code and on the single string argument.
 */
package com.welvelia.libraries.services.communication;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Callback a terminal service registers with the communication service, which pushes text to it.
 */
public interface ISocketServiceCallback extends IInterface
{
	
	public void receiveCommandText(String commandText) throws RemoteException;
	
	abstract class Stub extends Binder implements ISocketServiceCallback
	{
		private static final String DESCRIPTOR = "com.welvelia.libraries.services.communication.ISocketServiceCallback";
		
        static final int TRANSACTION_receiveCommandText = IBinder.FIRST_CALL_TRANSACTION;
        
        public Stub()
        {
        	// Makes asInterface return this object directly when the caller shares its process.
        	this.attachInterface(this, DESCRIPTOR);
        }
        
        public static ISocketServiceCallback asInterface(IBinder obj){
        	
        	if ((obj == null))
        	{
        	      return null;
        	}

        	IInterface iin = obj.queryLocalInterface(DESCRIPTOR);

        	if ((iin != null) && (iin instanceof ISocketServiceCallback))
        	{
        	         return ((ISocketServiceCallback) iin);
        	}

        	// Any other caller gets a Proxy, whose call blocks until the receiving side returns.
        	return new ISocketServiceCallback.Stub.Proxy(obj);
        }

		@Override
		public IBinder asBinder()
		{
			return this;
		}

		@Override
		public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException
		{
	        switch (code)
	        {
	            case INTERFACE_TRANSACTION:
	            {
	               reply.writeString(DESCRIPTOR);
	               return true;
	            }
	            case TRANSACTION_receiveCommandText: 
	            {
	            	data.enforceInterface(DESCRIPTOR);
	            	String commandText = data.readString();
	            	// For a call from another process this runs on a binder thread of the
	            	// receiving process, not its main thread.
	            	this.receiveCommandText(commandText);
	            	reply.writeNoException();
	            	return true;
	            }
	        }
			return super.onTransact(code, data, reply, flags);
		}
		
		private static class Proxy implements ISocketServiceCallback{

			private IBinder mRemote;
			
			Proxy(IBinder remote)
			{
				mRemote = remote;
			}
			
			@Override
			public IBinder asBinder()
			{
				return mRemote;
			}

	        public String getInterfaceDescriptor()
	        {
	            return DESCRIPTOR;
	        }
	        
			@Override
			public void receiveCommandText(String commandText) throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try{
					data.writeInterfaceToken(DESCRIPTOR);
					data.writeString(commandText);
		            // Flag 0 makes the call synchronous: it waits for the remote
		            // receiveCommandText to finish and rethrows its exception through
		            // readException.
		            mRemote.transact(TRANSACTION_receiveCommandText, data, reply, 0);
		            reply.readException();
				}
				finally{
					// Both Parcels are recycled in finally, whether or not the transaction fails.
					reply.recycle();
		            data.recycle();
				}
			}
			
		}
		
	}
}
