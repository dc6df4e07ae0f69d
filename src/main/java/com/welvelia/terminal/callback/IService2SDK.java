/*
 * Defines a Binder interface with one call, serviceResult, that carries a JSON string across
 * processes. Stub is the receiving side: a subclass implements serviceResult, and onTransact
 * unpacks incoming transactions into that call. asInterface gives callers one of two objects. If
 * the binder lives in the same process, it returns the Stub itself. Otherwise it returns a Proxy,
 * which writes the descriptor token and the string into a Parcel and sends them through the remote
 * IBinder. Proxy and Stub must write and read these fields in the same order.
 */
package com.welvelia.terminal.callback;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IService2SDK extends IInterface
{
	
	public void serviceResult(String jsonStr) throws RemoteException;
	
	abstract class Stub extends Binder implements IService2SDK
	{
		private static final String DESCRIPTOR = "com.welvelia.terminal.callback.IService2SDK";
		
        static final int TRANSACTION_serviceResult = IBinder.FIRST_CALL_TRANSACTION;
        
        public Stub()
        {
        	this.attachInterface(this, DESCRIPTOR);
        }
        
        public static IService2SDK asInterface(IBinder obj){
        	
        	if ((obj == null))
        	{
        	      return null;
        	}

        	// queryLocalInterface returns the object registered by attachInterface only when the
        	// binder is in this process. Same-process callers therefore get the Stub directly and
        	// skip Parcel marshalling.
        	IInterface iin = obj.queryLocalInterface(DESCRIPTOR);

        	if ((iin != null) && (iin instanceof IService2SDK))
        	{
        	         return ((IService2SDK) iin);
        	}

        	return new IService2SDK.Stub.Proxy(obj);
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
	            case TRANSACTION_serviceResult: 
	            {
	            	// Rejects the transaction unless the Parcel starts with the token written by
	            	// Proxy.writeInterfaceToken. The string is read only after that token, which
	            	// matches the order in which Proxy writes it.
	            	data.enforceInterface(DESCRIPTOR);
	            	String jsonStr = data.readString();
	            	this.serviceResult(jsonStr);
	            	reply.writeNoException();
	            	return true;
	            }
	        }
			return super.onTransact(code, data, reply, flags);
		}
		
		private static class Proxy implements IService2SDK{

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
			public void serviceResult(String jsonStr) throws RemoteException {
				//data保存将要发送的对象（入参）
				Parcel data = Parcel.obtain();
				//接收远程service端返回来的数据
				Parcel reply = Parcel.obtain();
				try{
					data.writeInterfaceToken(DESCRIPTOR);
					data.writeString(jsonStr);
		            // Flag 0 makes this a two-way call that blocks until the remote onTransact
		            // returns. readException then rethrows any exception the remote side recorded
		            // in the reply.
		            mRemote.transact(TRANSACTION_serviceResult, data, reply, 0);
		            reply.readException();
				}
				finally{
					reply.recycle();
		            data.recycle();
				}
			}
			
		}
		
	}
}
