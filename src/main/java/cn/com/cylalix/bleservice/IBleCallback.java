/*
 * Declares the callback interface the service calls to push events to clients, with a hand-written
 * Binder Stub for the receiving side and a Proxy for the calling side. The Proxy writes the
 * interface token and arguments into a Parcel, then sends them under a fixed transaction code. The
 * Stub's onTransact checks the token, reads the arguments back in the same order and calls the
 * local implementation. Both sides must agree on DESCRIPTOR, the code numbering and the argument
 * order. Every call is synchronous, and an exception reported by the remote side is rethrown to
 * the caller.
 */
package cn.com.cylalix.bleservice;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IBleCallback extends IInterface {

	/**
	 * Carries the adapter switch state the service sends as callback type 8192.
	 */
	void setBleSwitch(int state) throws RemoteException;

	/**
	 * Carries the connection state sent as type 8193.
	 */
	void setBleState(int state) throws RemoteException;

	/**
	 * Receives type 8194 once service discovery has finished.
	 */
	void onServicesDiscovered() throws RemoteException;

	/**
	 * The service passes a String for type 8195, delivered here.
	 */
	void onCharacteristicWrite(String uuid) throws RemoteException;
	
	/**
	 * Receives the String payload of type 8196.
	 */
	void onDescriptorWrite(String uuid) throws RemoteException;	

	/**
	 * Receives the String payload of type 8197.
	 */
	void onCharacteristicChanged(String uuid) throws RemoteException;

	/**
	 * Receives the String payload of type 8198.
	 */
	void onCharacteristicRead(String uuid) throws RemoteException;

	/**
	 * Despite its name it is a notification: the service pushes the bond state through it for type
	 * 8199.
	 */
	void getBondState(int state) throws RemoteException;

	/**
	 * Subclassed by the client that receives the callbacks; the service sees it through a Proxy
	 * when the client runs in another process.
	 */
	public static abstract class Stub extends Binder implements IBleCallback {
        /**
         * Written as the interface token by the Proxy and checked by enforceInterface, so a Parcel
         * meant for another interface is rejected.
         */
        private static final String DESCRIPTOR = "cn.com.cylalix.bleservice.IBleCallback";
        /**
         * The eight codes are consecutive from FIRST_CALL_TRANSACTION, and onTransact switches on
         * the same constants the Proxy sends.
         */
        static final int TRANSACTION_setBleSwitch = IBinder.FIRST_CALL_TRANSACTION + 0;
        static final int TRANSACTION_setBleState = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_onServicesDiscovered = IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_onCharacteristicWrite = IBinder.FIRST_CALL_TRANSACTION + 3; 
        static final int TRANSACTION_onDescriptorWrite = IBinder.FIRST_CALL_TRANSACTION + 4;
        static final int TRANSACTION_onCharacteristicChanged = IBinder.FIRST_CALL_TRANSACTION + 5;
        static final int TRANSACTION_onCharacteristicRead = IBinder.FIRST_CALL_TRANSACTION + 6;
        static final int TRANSACTION_getBondState = IBinder.FIRST_CALL_TRANSACTION + 7;

        public Stub() {
            // Lets queryLocalInterface return this object to callers in the same process.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns null for null, the local object when one is attached, and otherwise a Proxy
         * around the remote binder.
         */
        public static IBleCallback asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface inf = binder.queryLocalInterface(DESCRIPTOR);
            if (inf != null && (inf instanceof IBleCallback)) {
                return (IBleCallback) inf;
            }

            return new Proxy(binder);
        }

        @Override
        public IBinder asBinder() {

            return this;
        }
        
        @Override  
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
            case INTERFACE_TRANSACTION:
            {
                // Answers the standard interface query with the descriptor, without any token
                // check.
                reply.writeString(DESCRIPTOR);
                return true;
            }
            case TRANSACTION_setBleSwitch:
            {
                data.enforceInterface(DESCRIPTOR);
                setBleSwitch(data.readInt());
                // The proxy calls readException on the reply, so this header must be written for
                // every successful call.
                reply.writeNoException();
                return true;
            }
            case TRANSACTION_setBleState:
            {
                data.enforceInterface(DESCRIPTOR);
                setBleState(data.readInt());
                reply.writeNoException();
                return true;
            }
            case TRANSACTION_onServicesDiscovered:
            {
                data.enforceInterface(DESCRIPTOR);
                onServicesDiscovered();
                reply.writeNoException();
                return true;
            }
            case TRANSACTION_onCharacteristicWrite:
            {
                data.enforceInterface(DESCRIPTOR);
                onCharacteristicWrite(data.readString());
                reply.writeNoException();
                return true;
            }
            case TRANSACTION_onDescriptorWrite:
            {
            	data.enforceInterface(DESCRIPTOR);
            	onDescriptorWrite(data.readString());
            	reply.writeNoException();
            	return true;
            }	
            case TRANSACTION_onCharacteristicChanged:
            {
            	data.enforceInterface(DESCRIPTOR);
            	onCharacteristicChanged(data.readString());
            	reply.writeNoException();
            	return true;
            }
            case TRANSACTION_onCharacteristicRead:
            {
            	data.enforceInterface(DESCRIPTOR);
            	onCharacteristicRead(data.readString());
            	reply.writeNoException();
            	return true;
            }
            case TRANSACTION_getBondState:
            {
            	data.enforceInterface(DESCRIPTOR);
            	getBondState(data.readInt());
            	reply.writeNoException();
            	return true;
            }
            }
            
            return super.onTransact(code, data, reply, flags);
        }

        /**
         * Turns each interface call into a transact on the remote binder.
         */
        private static class Proxy implements IBleCallback {
            private IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            /**
             * Reports the same descriptor that the Stub checks.
             */
            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }
            
            @Override
            public void setBleSwitch(int state) throws RemoteException {
                // Pooled parcels are recycled in finally, even when transact or readException
                // throws.
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(state);
                    // Flags 0 make this a blocking call that waits for the remote method to
                    // finish.
                    mRemote.transact(Stub.TRANSACTION_setBleSwitch, data, reply, 0);
                    // Rethrows an exception the remote side wrote into the reply; with
                    // writeNoException it returns normally.
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
            
            @Override
            public void setBleState(int state) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(state);
                    mRemote.transact(Stub.TRANSACTION_setBleState, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
            
            @Override
            public void onServicesDiscovered() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // No arguments follow the token, so the Stub reads nothing after
                    // enforceInterface.
                    mRemote.transact(Stub.TRANSACTION_onServicesDiscovered, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }            

            @Override
            public void onCharacteristicWrite(String uuid) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // The String may be null; writeString and readString carry null through
                    // unchanged.
                    data.writeString(uuid);
                    mRemote.transact(Stub.TRANSACTION_onCharacteristicWrite, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void onDescriptorWrite(String uuid) throws RemoteException {
            	Parcel data = Parcel.obtain();
            	Parcel reply = Parcel.obtain();
            	try {
            		data.writeInterfaceToken(DESCRIPTOR);
            		data.writeString(uuid);
            		// Its code is the fifth in the numbering, matching the
            		// TRANSACTION_onDescriptorWrite case the Stub switches on.
            		mRemote.transact(Stub.TRANSACTION_onDescriptorWrite, data, reply, 0);
            		reply.readException();
            	} finally {
            		reply.recycle();
            		data.recycle();
            	}
            }            

            @Override
            public void onCharacteristicChanged(String uuid) throws RemoteException {
            	Parcel data = Parcel.obtain();
            	Parcel reply = Parcel.obtain();
            	try {
            		data.writeInterfaceToken(DESCRIPTOR);
            		data.writeString(uuid);
            		// Argument order here must match the readString order in the Stub case.
            		mRemote.transact(Stub.TRANSACTION_onCharacteristicChanged, data, reply, 0);
            		reply.readException();
            	} finally {
            		reply.recycle();
            		data.recycle();
            	}
            }            


            @Override
            public void onCharacteristicRead(String uuid) throws RemoteException {
            	Parcel data = Parcel.obtain();
            	Parcel reply = Parcel.obtain();
            	try {
            		data.writeInterfaceToken(DESCRIPTOR);
            		data.writeString(uuid);
            		mRemote.transact(Stub.TRANSACTION_onCharacteristicRead, data, reply, 0);
            		reply.readException();
            	} finally {
            		reply.recycle();
            		data.recycle();
            	}
            }

            @Override
            public void getBondState(int state) throws RemoteException {
            	Parcel data = Parcel.obtain();
            	Parcel reply = Parcel.obtain();
            	try {
            		data.writeInterfaceToken(DESCRIPTOR);
            		// The int is written after the token, where the Stub's readInt expects it.
            		data.writeInt(state);
            		mRemote.transact(Stub.TRANSACTION_getBondState, data, reply, 0);
            		reply.readException();
            	} finally {
            		reply.recycle();
            		data.recycle();
            	}
            }
        }
    }
}
