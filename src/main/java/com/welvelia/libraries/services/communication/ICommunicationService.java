/*
 * Binder interface of the communication service. Stub is the receiving side: it unpacks each call
 * from a Parcel and runs the method on the service object. Proxy is the calling side: it packs the
 * arguments in the same order and blocks until the reply arrives. asInterface chooses between
 * them, giving a caller in the same process the service object itself and any other caller a
 * Proxy. Both sides must agree on DESCRIPTOR, on every transaction code and on the order and types
 * of the arguments. If only one side changes, calls fail the interface check or read the wrong
 * values.
 */
package com.welvelia.libraries.services.communication;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.welvelia.common.bean.MobileDevice;

import java.util.List;

/**
 * Interface of the terminal's communication service, which owns the command channel to the
 * phones: it gives each terminal service its port and carries its commands to the phones.
 */
public interface ICommunicationService extends IInterface
{
	
	/**
	 * Registers a service by its id; returns the port its listener must open.
	 */
	public int regSocketService(ISocketServiceCallback callback, String serviceId) throws RemoteException;
	
	public void unregSocketService(ISocketServiceCallback callback) throws RemoteException;
	
	/**
	 * The connected phones, as MobileDevice.
	 */
	public List getConnectedMobileClients() throws RemoteException;
	
	public String getCurrentDriverNum() throws RemoteException;
	
	/**
	 * Queues a two-way command; the phone's reply comes back to the service's port as command 104
	 * with msgId. False when the command is not accepted.
	 */
	public boolean receiveSyncCommandText(String serviceId, String commandId, long msgId, int command, String commandText) throws RemoteException;
	
	public void receiveCommandText(String serviceId, String commandId, int command, String commandText) throws RemoteException;
	
	public void setCurrentDriverNum(String driverNum) throws RemoteException;
	
	public void setMobileDriver(String phoneNumber, boolean isDriver) throws RemoteException;
	
	public void setMobileHost(String phoneNumber, boolean isHost) throws RemoteException;
	
	/**
	 * The service object extends this class, so it is itself the Binder handed to clients, and
	 * onTransact turns each incoming Parcel back into a call on it.
	 */
	abstract class Stub extends Binder implements ICommunicationService
	{
		/**
		 * Proxy.start writes this token first in every request, and enforceInterface checks it in
		 * onTransact. Both processes must use the same string.
		 */
		private static final String DESCRIPTOR = "com.welvelia.libraries.services.communication.ICommunicationService";
		
        /**
         * Numbered in declaration order from FIRST_CALL_TRANSACTION. Stub and Proxy share these
         * constants, so renumbering breaks any peer built with the old numbers; add new methods at
         * the end instead.
         */
        static final int TRANSACTION_regSocketService = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_unregSocketService = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_getConnectedMobileClients = IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_getCurrentDriverNum = IBinder.FIRST_CALL_TRANSACTION + 3;
        static final int TRANSACTION_receiveSyncCommandText = IBinder.FIRST_CALL_TRANSACTION + 4;
        static final int TRANSACTION_receiveCommandText = IBinder.FIRST_CALL_TRANSACTION + 5;
        static final int TRANSACTION_setCurrentDriverNum = IBinder.FIRST_CALL_TRANSACTION + 6;
        static final int TRANSACTION_setMobileDriver = IBinder.FIRST_CALL_TRANSACTION + 7;
        static final int TRANSACTION_setMobileHost = IBinder.FIRST_CALL_TRANSACTION + 8;
        
        public Stub()
        {
        	// Registers this object under DESCRIPTOR, so queryLocalInterface in asInterface
        	// returns it directly to callers in the same process and no parceling happens.
        	this.attachInterface(this, DESCRIPTOR);
        }
        
        public static ICommunicationService asInterface(IBinder obj){
        	
        	// A null binder yields null, so callers must check the result.
        	if ((obj == null))
        	{
        	      return null;
        	}

        	IInterface iin = obj.queryLocalInterface(DESCRIPTOR);

        	// In the same process the service object itself is returned, and calls run as plain
        	// Java calls on the caller's thread.
        	if ((iin != null) && (iin instanceof ICommunicationService))
        	{
        	         return ((ICommunicationService) iin);
        	}

        	// In another process every call goes through transact and blocks until the service
        	// replies.
        	return new ICommunicationService.Stub.Proxy(obj);
        }

		@Override
		public IBinder asBinder()
		{
			return this;
		}

		@Override
		public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException
		{
	        // Each case checks the token and reads the arguments in the exact order Proxy wrote
	        // them. It then calls the method and writes the no-exception marker before any result,
	        // because Proxy's readException consumes that marker first.
	        switch (code)
	        {
	            case INTERFACE_TRANSACTION:
	            {
	               // Answers the framework's descriptor query; this is the only case without a
	               // token check.
	               reply.writeString(DESCRIPTOR);
	               return true;
	            }
	            case TRANSACTION_regSocketService: 
	            {
	            	data.enforceInterface(DESCRIPTOR);
	            	// A null binder sent by the caller becomes a null callback here.
	            	ISocketServiceCallback callback = ISocketServiceCallback.Stub.asInterface(data.readStrongBinder());
	            	int port = this.regSocketService(callback, data.readString());
	            	reply.writeNoException();
	            	reply.writeInt(port);
	            	return true;
	            }
	            case TRANSACTION_unregSocketService: 
	            {
	            	data.enforceInterface(DESCRIPTOR);
	            	this.unregSocketService(ISocketServiceCallback.Stub.asInterface(data.readStrongBinder()));
	            	reply.writeNoException();
	            	return true;
	            }
	            case TRANSACTION_getConnectedMobileClients: 
	            {
	            	data.enforceInterface(DESCRIPTOR);
	            	List clients = this.getConnectedMobileClients();
	            	reply.writeNoException();
	            	// writeList writes each MobileDevice in its Parcelable form, together with its
	            	// class name. MobileDevice must stay Parcelable for Proxy's readArrayList to
	            	// rebuild it.
	            	reply.writeList(clients);
	            	return true;
	            }
	            case TRANSACTION_getCurrentDriverNum: 
	            {
	            	data.enforceInterface(DESCRIPTOR);
	            	String driverNum = this.getCurrentDriverNum();
	            	reply.writeNoException();
	            	reply.writeString(driverNum);
	            	return true;
	            }
	            case TRANSACTION_receiveSyncCommandText: 
	            {
	            	data.enforceInterface(DESCRIPTOR);
	            	// Java evaluates arguments left to right, so the reads follow Proxy's write
	            	// order: serviceId, commandId, msgId, command, commandText.
	            	boolean accepted = this.receiveSyncCommandText(data.readString(), data.readString(), data.readLong(), data.readInt(), data.readString());
	            	reply.writeNoException();
	            	// Booleans travel as int, 1 for true and 0 for false; the reader treats any
	            	// non-zero value as true.
	            	reply.writeInt(accepted ? 1 : 0);
	            	return true;
	            }
	            case TRANSACTION_receiveCommandText: 
	            {
	            	data.enforceInterface(DESCRIPTOR);
	            	this.receiveCommandText(data.readString(), data.readString(), data.readInt(), data.readString());
	            	reply.writeNoException();
	            	return true;
	            }
	            case TRANSACTION_setCurrentDriverNum: 
	            {
	            	data.enforceInterface(DESCRIPTOR);
	            	this.setCurrentDriverNum(data.readString());
	            	reply.writeNoException();
	            	return true;
	            }
	            case TRANSACTION_setMobileDriver: 
	            {
	            	data.enforceInterface(DESCRIPTOR);
	            	this.setMobileDriver(data.readString(), data.readInt() != 0);
	            	reply.writeNoException();
	            	return true;
	            }
	            case TRANSACTION_setMobileHost: 
	            {
	            	data.enforceInterface(DESCRIPTOR);
	            	this.setMobileHost(data.readString(), data.readInt() != 0);
	            	reply.writeNoException();
	            	return true;
	            }
	        }
			// Unknown codes go to Binder's default handling, which returns false for codes it does
			// not know.
			return super.onTransact(code, data, reply, flags);
		}
		
		private static class Proxy implements ICommunicationService{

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
	        
	        /**
	         * Sends one call; the reply is read by the caller and recycled here.
	         */
	        private Parcel call(int code, Parcel data) throws RemoteException {
	        	Parcel reply = Parcel.obtain();
	        	// Set only once readException has passed. If transact fails or the remote side
	        	// threw, the reply is recycled here and never reaches the caller; otherwise the
	        	// caller owns it and must recycle it.
	        	boolean read = false;
	        	try{
	        		mRemote.transact(code, data, reply, 0);
	        		reply.readException();
	        		read = true;
	        		return reply;
	        	}
	        	finally{
	        		// data is always recycled here, so callers must not touch it after call
	        		// returns.
	        		data.recycle();
	        		if (!read)
	        			reply.recycle();
	        	}
	        }
	        
	        private Parcel start() {
	        	Parcel data = Parcel.obtain();
	        	// Every request starts with the token that enforceInterface checks on the other
	        	// side. The caller owns this Parcel until it hands it to call.
	        	data.writeInterfaceToken(DESCRIPTOR);
	        	return data;
	        }
	        
			@Override
			public int regSocketService(ISocketServiceCallback callback, String serviceId) throws RemoteException {
				Parcel data = start();
				// A null callback is sent as a null binder, which Stub passes on as null.
				data.writeStrongBinder(callback != null ? callback.asBinder() : null);
				data.writeString(serviceId);
				Parcel reply = call(TRANSACTION_regSocketService, data);
				try{
					return reply.readInt();
				}
				finally{
					reply.recycle();
				}
			}

			@Override
			public void unregSocketService(ISocketServiceCallback callback) throws RemoteException {
				Parcel data = start();
				data.writeStrongBinder(callback != null ? callback.asBinder() : null);
				// There is no result to read, so the reply is recycled at once; call still
				// rethrows any exception from the remote side.
				call(TRANSACTION_unregSocketService, data).recycle();
			}

			@Override
			public List getConnectedMobileClients() throws RemoteException {
				Parcel reply = call(TRANSACTION_getConnectedMobileClients, start());
				try{
					// MobileDevice's class loader lets the unparcelling find the MobileDevice
					// class. The list comes back raw, with MobileDevice elements.
					return reply.readArrayList(MobileDevice.class.getClassLoader());
				}
				finally{
					reply.recycle();
				}
			}

			@Override
			public String getCurrentDriverNum() throws RemoteException {
				Parcel reply = call(TRANSACTION_getCurrentDriverNum, start());
				try{
					return reply.readString();
				}
				finally{
					reply.recycle();
				}
			}

			@Override
			public boolean receiveSyncCommandText(String serviceId, String commandId, long msgId, int command, String commandText) throws RemoteException {
				Parcel data = start();
				data.writeString(serviceId);
				data.writeString(commandId);
				data.writeLong(msgId);
				data.writeInt(command);
				data.writeString(commandText);
				Parcel reply = call(TRANSACTION_receiveSyncCommandText, data);
				try{
					return reply.readInt() != 0;
				}
				finally{
					reply.recycle();
				}
			}

			@Override
			public void receiveCommandText(String serviceId, String commandId, int command, String commandText) throws RemoteException {
				Parcel data = start();
				data.writeString(serviceId);
				data.writeString(commandId);
				data.writeInt(command);
				data.writeString(commandText);
				call(TRANSACTION_receiveCommandText, data).recycle();
			}

			@Override
			public void setCurrentDriverNum(String driverNum) throws RemoteException {
				Parcel data = start();
				data.writeString(driverNum);
				call(TRANSACTION_setCurrentDriverNum, data).recycle();
			}

			@Override
			public void setMobileDriver(String phoneNumber, boolean isDriver) throws RemoteException {
				Parcel data = start();
				data.writeString(phoneNumber);
				data.writeInt(isDriver ? 1 : 0);
				call(TRANSACTION_setMobileDriver, data).recycle();
			}

			@Override
			public void setMobileHost(String phoneNumber, boolean isHost) throws RemoteException {
				Parcel data = start();
				data.writeString(phoneNumber);
				data.writeInt(isHost ? 1 : 0);
				call(TRANSACTION_setMobileHost, data).recycle();
			}
			
		}
		
	}
}
