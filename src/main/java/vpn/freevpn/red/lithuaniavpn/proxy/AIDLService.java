/*
 * Defines the binder interface a client uses to query, start and stop a service in another process
 * and to register AIDLCallback listeners, in the AIDL stub/proxy form. The client turns the
 * service's IBinder into an AIDLService with Stub.asInterface. The Proxy marshals each call into a
 * Parcel behind an interface token, and Stub.onTransact checks that token, reads in the same order
 * and calls the implementing subclass. getState, start and stop block until a reply arrives, and
 * that reply carries back any exception from the service. registerCallback and unregisterCallback
 * are one-way and return at once. Callbacks travel as binder objects, so the service can later
 * call into the client's process.
 */
package vpn.freevpn.red.lithuaniavpn.proxy;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface AIDLService extends IInterface {
    int getState() throws RemoteException;

    void start(AIDLProfile profile) throws RemoteException;

    void stop() throws RemoteException;

    void registerCallback(AIDLCallback cb) throws RemoteException;

    void unregisterCallback(AIDLCallback cb) throws RemoteException;

    /**
     * This is the server side: a subclass implements the five methods, and the Stub itself is the
     * binder given to clients.
     */
    abstract class Stub extends Binder implements AIDLService {
        private static final String DESCRIPTOR = "vpn.freevpn.red.lithuaniavpn.proxy.AIDLService";
        /**
         * Codes 1 to 5 map one-to-one onto the methods. onTransact dispatches on them and the
         * Proxy sends them, so a peer built with a different numbering would invoke the wrong
         * method.
         */
        static final int TRANSACTION_getState = 1;
        static final int TRANSACTION_start = 2;
        static final int TRANSACTION_stop = 3;
        static final int TRANSACTION_registerCallback = 4;
        static final int TRANSACTION_unregisterCallback = 5;

        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * A binder from the same process returns the Stub itself, so calls are direct. Any other
         * binder is wrapped in a new Proxy, and null gives null.
         */
        public static AIDLService asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            } else {
                IInterface iin = binder.queryLocalInterface(DESCRIPTOR);
                return iin != null && iin instanceof AIDLService ? (AIDLService) iin : new Proxy(binder);
            }
        }

        /**
         * enforceInterface throws SecurityException when the token does not match, so a Parcel
         * built for another interface is rejected rather than misread.
         */
        public boolean onTransact(int transactionCode, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (transactionCode) {
            case TRANSACTION_getState:
                data.enforceInterface(DESCRIPTOR);
                int stateCode = this.getState();
                // writeNoException must come before the result, because the Proxy calls
                // readException first and readInt second.
                reply.writeNoException();
                reply.writeInt(stateCode);
                return true;
            case TRANSACTION_start:
                data.enforceInterface(DESCRIPTOR);
                AIDLProfile profile;
                // A leading int says whether a profile follows: 0 means the client passed null,
                // and any other value means the three profile strings come next.
                if (data.readInt() != 0) {
                    profile = AIDLProfile.CREATOR.createFromParcel(data);
                } else {
                    profile = null;
                }

                this.start(profile);
                reply.writeNoException();
                return true;
            case TRANSACTION_stop:
                data.enforceInterface(DESCRIPTOR);
                this.stop();
                reply.writeNoException();
                return true;
            case TRANSACTION_registerCallback:
                data.enforceInterface(DESCRIPTOR);
                // The callback arrives as a binder and is wrapped by
                // AIDLCallback.Stub.asInterface. An in-process caller gets its own object back,
                // while a remote one gets a Proxy whose calls are one-way.
                AIDLCallback cb = AIDLCallback.Stub.asInterface(data.readStrongBinder());
                this.registerCallback(cb);
                // No reply is written, because the Proxy sends this code one-way with no reply
                // Parcel.
                return true;
            case TRANSACTION_unregisterCallback:
                data.enforceInterface(DESCRIPTOR);
                // asInterface builds a fresh Proxy here, so the object passed to
                // unregisterCallback is a different wrapper from the one made at registration,
                // even for the same remote callback.
                cb = AIDLCallback.Stub.asInterface(data.readStrongBinder());
                this.unregisterCallback(cb);
                return true;
            case INTERFACE_TRANSACTION:
                reply.writeString(DESCRIPTOR);
                return true;
            default:
                return super.onTransact(transactionCode, data, reply, flags);
            }
        }

        /**
         * Follows the same once-only rule as AIDLCallback.Stub.setDefaultImpl: any call after a
         * value is set throws, and a null argument returns false.
         */
        public static boolean setDefaultImpl(AIDLService impl) {
            if (Proxy.sDefaultImpl != null) {
                throw new IllegalStateException("setDefaultImpl() called twice");
            } else if (impl != null) {
                Proxy.sDefaultImpl = impl;
                return true;
            } else {
                return false;
            }
        }

        public static AIDLService getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        /**
         * Forwards each method to mRemote, and all instances share sDefaultImpl.
         */
        private static class Proxy implements AIDLService {
            public static AIDLService sDefaultImpl;
            private IBinder mRemote;

            Proxy(IBinder remote) {
                this.mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return this.mRemote;
            }

            @Override
            public int getState() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                int _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Flags 0 makes this a blocking call, so the calling thread waits until the
                    // service's onTransact finishes. If transact returns false and a default is
                    // set, the default's result is returned instead and the reply is never read.
                    if (!mRemote.transact(Stub.TRANSACTION_getState, _data, _reply, 0) && Stub.getDefaultImpl() != null) {
                        return getDefaultImpl().getState();
                    }

                    // readException rethrows here any exception the service reported in the reply.
                    // It must precede readInt because the exception header is written first.
                    _reply.readException();
                    _result = _reply.readInt();
                } finally {
                    // Both Parcels are recycled on every path, including the early return through
                    // the default implementation.
                    _reply.recycle();
                    _data.recycle();
                }

                return _result;
            }

            @Override
            public void start(AIDLProfile profile) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // This mirrors the presence flag read in onTransact: 1 followed by the
                    // profile's fields, or 0 alone for null.
                    if (profile != null) {
                        _data.writeInt(1);
                        profile.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }

                    if (!mRemote.transact(Stub.TRANSACTION_start, _data, _reply, 0) && Stub.getDefaultImpl() != null) {
                        getDefaultImpl().start(profile);
                        // Returning here skips readException, because no remote call filled the
                        // reply.
                        return;
                    }

                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

            }

            @Override
            public void stop() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if (!mRemote.transact(Stub.TRANSACTION_stop, _data, _reply, 0) && Stub.getDefaultImpl() != null) {
                        getDefaultImpl().stop();
                        return;
                    }

                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

            }

            @Override
            public void registerCallback(AIDLCallback cb) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // A null callback is sent as a null binder, which onTransact turns back into
                    // null through asInterface.
                    _data.writeStrongBinder((cb != null ? cb.asBinder() : null));
                    // Like the callback's own calls, this is one-way: it returns without waiting
                    // and gives no sign of whether registration took effect.
                    if (!mRemote.transact(Stub.TRANSACTION_registerCallback, _data, null, Binder.FLAG_ONEWAY) && Stub.getDefaultImpl() != null) {
                        getDefaultImpl().registerCallback(cb);
                    }
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void unregisterCallback(AIDLCallback cb) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeStrongBinder((cb != null ? cb.asBinder() : null));
                    if (!mRemote.transact(Stub.TRANSACTION_unregisterCallback, _data, null, Binder.FLAG_ONEWAY) && Stub.getDefaultImpl() != null) {
                        getDefaultImpl().unregisterCallback(cb);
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
     * Each method does nothing and getState reports 0. asBinder returns null, so this object works
     * only inside its own process.
     */
    class Default implements AIDLService {
        @Override
        public IBinder asBinder() {
            return null;
        }

        @Override
        public int getState() throws RemoteException {
            return 0;
        }

        @Override
        public void start(AIDLProfile profile) throws RemoteException {

        }

        @Override
        public void stop() throws RemoteException {

        }

        @Override
        public void registerCallback(AIDLCallback callback) throws RemoteException {

        }

        @Override
        public void unregisterCallback(AIDLCallback callback) throws RemoteException {

        }
    }
}
