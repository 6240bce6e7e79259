/*
 * Written as the AIDL tool generates it from IJLPayInterface.aidl:
 *   interface IJLPayInterface { void startJLPay(String payChannel, String orderCode, IJLPayCallback callback); }
 */
package cn.com.cylalix.bleswiping;

/**
 * Cross-process entry point with one call, startJLPay, taking a pay channel, an order code and an
 * IJLPayCallback through which the result comes back; Stub is the serving side and Proxy the
 * calling side.
 */
public interface IJLPayInterface extends android.os.IInterface {
    /** Local-side IPC implementation stub class. */
    public static abstract class Stub extends android.os.Binder implements cn.com.cylalix.bleswiping.IJLPayInterface {
        /**
         * Must match on both sides: the proxy writes it as the interface token and onTransact
         * rejects a parcel whose token differs.
         */
        private static final java.lang.String DESCRIPTOR = "cn.com.cylalix.bleswiping.IJLPayInterface";

        /** Construct the stub at attach it to the interface. */
        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Cast an IBinder object into an cn.com.cylalix.bleswiping.IJLPayInterface interface,
         * generating a proxy if needed.
         */
        public static cn.com.cylalix.bleswiping.IJLPayInterface asInterface(android.os.IBinder obj) {
            if ((obj == null)) {
                return null;
            }
            // A stub in the same process is used directly, so startJLPay runs on the caller's
            // thread with no marshalling; a remote binder gets a Proxy.
            android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof cn.com.cylalix.bleswiping.IJLPayInterface))) {
                return ((cn.com.cylalix.bleswiping.IJLPayInterface) iin);
            }
            return new cn.com.cylalix.bleswiping.IJLPayInterface.Stub.Proxy(obj);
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
                case TRANSACTION_startJLPay: {
                    data.enforceInterface(DESCRIPTOR);
                    java.lang.String _arg0;
                    // The two strings are read in the order Proxy.startJLPay writes them,
                    // payChannel then orderCode; reordering either side swaps the values silently.
                    _arg0 = data.readString();
                    java.lang.String _arg1;
                    _arg1 = data.readString();
                    cn.com.cylalix.bleswiping.IJLPayCallback _arg2;
                    // The callback travels as a binder: asInterface gives null if the caller
                    // passed none, the caller's own stub in the same process, or a Proxy whose
                    // done calls back across processes.
                    _arg2 = cn.com.cylalix.bleswiping.IJLPayCallback.Stub.asInterface(data.readStrongBinder());
                    this.startJLPay(_arg0, _arg1, _arg2);
                    // Written only after startJLPay returns, so the caller stays blocked for as
                    // long as the implementation runs before returning.
                    reply.writeNoException();
                    return true;
                }
            }
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements cn.com.cylalix.bleswiping.IJLPayInterface {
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
            public void startJLPay(java.lang.String payChannel, java.lang.String orderCode, cn.com.cylalix.bleswiping.IJLPayCallback callback) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(payChannel);
                    _data.writeString(orderCode);
                    // A null callback is sent as a null binder, which arrives as a null callback
                    // on the serving side.
                    _data.writeStrongBinder((((callback != null)) ? (callback.asBinder()) : (null)));
                    mRemote.transact(Stub.TRANSACTION_startJLPay, _data, _reply, 0);
                    // A synchronous transaction; readException rethrows any exception the service
                    // reported in its reply.
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }

        /**
         * It has the same value as IJLPayCallback's done code; the two are kept apart by their
         * descriptors, not by the code.
         */
        static final int TRANSACTION_startJLPay = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);
    }

    public void startJLPay(java.lang.String payChannel, java.lang.String orderCode, cn.com.cylalix.bleswiping.IJLPayCallback callback) throws android.os.RemoteException;
}
