/*
 * Binder IPC contract with a single call, serviceCrashed, which hands a package name to the
 * service side. A service subclasses Stub and implements serviceCrashed, and onTransact turns
 * incoming parcels into that call. Callers use asInterface to get either the Stub itself or a
 * Proxy that parcels the call and transacts it. Both sides must agree on the descriptor and the
 * transaction code.
 */
package com.welvelia.terminal.services;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IBootfloatService extends IInterface {

    public abstract void serviceCrashed(String pkg) throws RemoteException;

    public static abstract class Stub extends Binder implements IBootfloatService
    {
        private static final String DESCRIPTOR = "com.welvelia.terminal.services.IBootfloatService";

        /**
         * Transaction code shared by Proxy and onTransact; FIRST_CALL_TRANSACTION is the lowest
         * code open to user calls.
         */
        static final int TRANSACTION_serviceCrashed = IBinder.FIRST_CALL_TRANSACTION;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

       public static IBootfloatService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            // Returns the Stub itself only when the binder was attached with this descriptor in
            // the same process; otherwise a Proxy wraps the remote binder.
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin != null && iin instanceof IBootfloatService) {
                return (IBootfloatService)iin;
            }
            return new Proxy(obj);
        }

        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_serviceCrashed: {
                    // Checks the token that Proxy wrote with writeInterfaceToken. Reads must
                    // follow the same order as the writes: token first, then the package string.
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0 = data.readString();
                    serviceCrashed(_arg0);
                    reply.writeNoException();
                    return true;
                }
            }
            return super.onTransact(code, data, reply, flags);
        }

    private static class Proxy implements IBootfloatService {
            private IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            public IBinder asBinder() {
                return mRemote;
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            public void serviceCrashed(String pkg) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(pkg);
                    // Flag 0 makes the call wait for the reply, so readException can rethrow an
                    // exception raised by the service.
                    mRemote.transact(TRANSACTION_serviceCrashed, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }

    }
	
	
	
}
