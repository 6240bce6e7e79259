/*
 * Written as the AIDL tool generates it from IJLPayCallback.aidl:
 *   interface IJLPayCallback { void done(in JLPayResult result); }
 */
package cn.com.cylalix.bleswiping;

/**
 * Cross-process callback with one call, done, that carries a JLPayResult; Stub is the receiving
 * side that an app extends, and Proxy is the sending side that turns each call into a binder
 * transaction.
 */
public interface IJLPayCallback extends android.os.IInterface {
    /** Local-side IPC implementation stub class. */
    public static abstract class Stub extends android.os.Binder implements cn.com.cylalix.bleswiping.IJLPayCallback {
        /**
         * The proxy writes this string as the interface token and onTransact checks it with
         * enforceInterface, which throws SecurityException on a mismatch, so both processes must
         * use the same value.
         */
        private static final java.lang.String DESCRIPTOR = "cn.com.cylalix.bleswiping.IJLPayCallback";

        /** Construct the stub at attach it to the interface. */
        public Stub() {
            // Registering the stub lets queryLocalInterface find it, so a caller in the same
            // process gets the object itself instead of a Proxy.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Cast an IBinder object into an cn.com.cylalix.bleswiping.IJLPayCallback interface,
         * generating a proxy if needed.
         */
        public static cn.com.cylalix.bleswiping.IJLPayCallback asInterface(android.os.IBinder obj) {
            if ((obj == null)) {
                return null;
            }
            // In the same process the stub is returned and done runs directly on the caller's
            // thread; otherwise the binder is wrapped in a Proxy.
            android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof cn.com.cylalix.bleswiping.IJLPayCallback))) {
                return ((cn.com.cylalix.bleswiping.IJLPayCallback) iin);
            }
            return new cn.com.cylalix.bleswiping.IJLPayCallback.Stub.Proxy(obj);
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
                case TRANSACTION_done: {
                    data.enforceInterface(DESCRIPTOR);
                    cn.com.cylalix.bleswiping.bean.JLPayResult _arg0;
                    // A leading int tells whether a result follows: 0 means null, and anything
                    // else means a JLPayResult is read from the rest of the parcel, matching what
                    // Proxy.done writes.
                    if ((0 != data.readInt())) {
                        _arg0 = cn.com.cylalix.bleswiping.bean.JLPayResult.CREATOR.createFromParcel(data);
                    } else {
                        _arg0 = null;
                    }
                    this.done(_arg0);
                    reply.writeNoException();
                    return true;
                }
            }
            // Unknown codes go to the Binder default handling.
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements cn.com.cylalix.bleswiping.IJLPayCallback {
            private android.os.IBinder mRemote;

            Proxy(android.os.IBinder remote) {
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
            public void done(cn.com.cylalix.bleswiping.bean.JLPayResult result) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if ((result != null)) {
                        _data.writeInt(1);
                        result.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    // Flags 0 makes this a two-way call: the caller blocks until the remote
                    // onTransact has run done and replied.
                    mRemote.transact(Stub.TRANSACTION_done, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    // Both parcels go back to the pool even when transact or readException throws.
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }

        static final int TRANSACTION_done = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);
    }

    public void done(cn.com.cylalix.bleswiping.bean.JLPayResult result) throws android.os.RemoteException;
}
