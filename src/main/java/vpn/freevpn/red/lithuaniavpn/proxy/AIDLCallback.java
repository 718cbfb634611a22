/*
 * Defines a binder callback through which one process pushes state changes and traffic counters to
 * another, in the AIDL stub/proxy form. A sender wraps a received IBinder with Stub.asInterface.
 * It gets back either the local object or a Proxy that marshals each call into a Parcel and sends
 * it as a one-way transaction. On the receiving side, Stub.onTransact reads the same fields in the
 * same order and calls the subclass's implementation. When transact returns false, the Proxy hands
 * the call to a process-wide default implementation if one is set.
 */
package vpn.freevpn.red.lithuaniavpn.proxy;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface AIDLCallback extends IInterface {
    void stateChanged(int state, String msg) throws RemoteException;

    void trafficUpdated(long txRate, long rxRate, long txTotal, long rxTotal) throws RemoteException;

    /**
     * This is the receiving side: a subclass implements both methods, and the Stub itself is the
     * binder handed to the sending process.
     */
    abstract class Stub extends Binder implements AIDLCallback {
        private static final String DESCRIPTOR = "vpn.freevpn.red.lithuaniavpn.proxy.AIDLCallback";
        /**
         * These codes must stay the same on both ends of the binder.
         */
        static final int TRANSACTION_stateChanged = 1;
        static final int TRANSACTION_trafficUpdated = 2;

        public Stub() {
            // Registering the descriptor lets queryLocalInterface in asInterface return this
            // object when sender and receiver share a process, so calls skip Parcel marshalling
            // entirely.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * A null binder gives null. Each call with a binder from another process builds a new
         * Proxy around it.
         */
        public static AIDLCallback asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            } else {
                IInterface iin = binder.queryLocalInterface(DESCRIPTOR);
                return iin != null && iin instanceof AIDLCallback ? (AIDLCallback) iin : new Proxy(binder);
            }
        }

        /**
         * This runs in the receiving process. Each case checks the interface token written by the
         * Proxy before reading arguments in exactly the order the Proxy wrote them. No reply is
         * written for either call because both are sent one-way.
         */
        public boolean onTransact(int transactionCode, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (transactionCode) {
            case TRANSACTION_stateChanged:
                data.enforceInterface(DESCRIPTOR);
                int state = data.readInt();
                // msg can be null, because Parcel strings carry null through unchanged.
                String msg = data.readString();
                stateChanged(state, msg);
                return true;
            case TRANSACTION_trafficUpdated:
                data.enforceInterface(DESCRIPTOR);
                // The reads must follow the order txRate, rxRate, txTotal, rxTotal to match the
                // Proxy. Swapping any pair would mislabel the values silently instead of failing.
                long txRate = data.readLong();
                long rxRate = data.readLong();
                long txTotal = data.readLong();
                long rxTotal = data.readLong();
                trafficUpdated(txRate, rxRate, txTotal, rxTotal);
                return true;
            case INTERFACE_TRANSACTION:
                reply.writeString(DESCRIPTOR);
                return true;
            default:
                // Unknown codes go to Binder, which handles framework transactions and returns
                // false for the rest.
                return super.onTransact(transactionCode, data, reply, flags);
            }
        }

        /**
         * Installs the fallback used by every Proxy when transact returns false. Once a value is
         * set, any further call throws, even with null. A null argument with nothing set returns
         * false and installs nothing.
         */
        public static boolean setDefaultImpl(AIDLCallback impl) {
            if (Proxy.sDefaultImpl != null) {
                throw new IllegalStateException("setDefaultImpl() called twice");
            } else if (impl != null) {
                Proxy.sDefaultImpl = impl;
                return true;
            } else {
                return false;
            }
        }

        public static AIDLCallback getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        private static class Proxy implements AIDLCallback {
            /**
             * All Proxy instances share this field, which is written only through
             * Stub.setDefaultImpl.
             */
            public static AIDLCallback sDefaultImpl;
            private IBinder mRemote;

            Proxy(IBinder remote) {
                this.mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                // Returning the remote binder means that sending this proxy through another Parcel
                // passes the original object rather than a second wrapper.
                return this.mRemote;
            }

            @Override
            public void stateChanged(int state, String msg) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(state);
                    _data.writeString(msg);
                    // With FLAG_ONEWAY, transact does not wait for the receiver, so no reply
                    // Parcel is used and the receiver's exceptions never reach this caller.
                    if (!mRemote.transact(Stub.TRANSACTION_stateChanged, _data, null, Binder.FLAG_ONEWAY) && Stub.getDefaultImpl() != null) {
                        getDefaultImpl().stateChanged(state, msg);
                    }
                } finally {
                    // The Parcel goes back to the pool on every path, including when transact
                    // throws.
                    _data.recycle();
                }
            }

            @Override
            public void trafficUpdated(long txRate, long rxRate, long txTotal, long rxTotal) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeLong(txRate);
                    _data.writeLong(rxRate);
                    _data.writeLong(txTotal);
                    _data.writeLong(rxTotal);
                    if (!mRemote.transact(Stub.TRANSACTION_trafficUpdated, _data, null, Binder.FLAG_ONEWAY) && Stub.getDefaultImpl() != null) {
                        getDefaultImpl().trafficUpdated(txRate, rxRate, txTotal, rxTotal);
                    }
                } finally {
                    _data.recycle();
                }
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }
        }
    }

    /**
     * Each method does nothing. Since asBinder returns null, this object cannot be sent across a
     * binder and is usable only inside its own process.
     */
    class Default implements AIDLCallback {
        @Override
        public void stateChanged(int state, String profileName) throws RemoteException {

        }

        @Override
        public void trafficUpdated(long txRate, long rxRate, long txTotal, long rxTotal) throws RemoteException {

        }

        @Override
        public IBinder asBinder() {
            return null;
        }
    }
}
