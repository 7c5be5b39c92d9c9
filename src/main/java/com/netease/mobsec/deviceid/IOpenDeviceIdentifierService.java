/*
 * Declares a binder client for a remote service that reports an advertising identifier and whether
 * tracking is limited for it. Stub.Proxy2 wraps an IBinder obtained elsewhere and turns each
 * interface method into one synchronous transaction. It writes the interface token, sends code 1
 * for the identifier or code 2 for the limit flag, rethrows any exception the service put in the
 * reply, and then reads the result. Both parcels are recycled in a finally block, so they are
 * released even when transact or readException throws.
 */
package com.netease.mobsec.deviceid;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IOpenDeviceIdentifierService extends IInterface {
    String getOaid() throws RemoteException;
    boolean isOaidTrackingLimited() throws RemoteException;

    public static abstract class Stub extends Binder implements IOpenDeviceIdentifierService {
        public static final int NO_TRANSACTION;

        static {
            NO_TRANSACTION = 0;
        }

        public static class Proxy2 implements IOpenDeviceIdentifierService {
            public IBinder remote;

            public Proxy2(IBinder binder) {
                this.remote = binder;
            }

            @Override public IBinder asBinder() {
                return remote;
            }

            @Override public boolean isOaidTrackingLimited() throws RemoteException {
                android.os.Parcel parcel = android.os.Parcel.obtain();
                android.os.Parcel reply = android.os.Parcel.obtain();
                boolean limit = false;
                try {
                    parcel.writeInterfaceToken("com.uodis.opendevice.aidl.OpenDeviceIdentifierService");
                    if (!remote.transact(2, parcel, reply, 0)) {
                        int unused = Stub.NO_TRANSACTION;
                    }
                    reply.readException();
                    // The service sends the flag as an int, and any nonzero value counts as
                    // limited, not only 1.
                    limit = reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    parcel.recycle();
                }
                return limit;
            }

            @Override public String getOaid() throws RemoteException {
                android.os.Parcel parcel = android.os.Parcel.obtain();
                android.os.Parcel reply = android.os.Parcel.obtain();
                String oaid = "";
                try {
                    parcel.writeInterfaceToken("com.uodis.opendevice.aidl.OpenDeviceIdentifierService");
                    if (!remote.transact(1, parcel, reply, 0)) {
                        int unused = Stub.NO_TRANSACTION;
                    }
                    reply.readException();
                    // readString yields null if the service wrote a null string, so the
                    // empty-string default is not guaranteed to reach the caller.
                    oaid = reply.readString();
                } finally {
                    reply.recycle();
                    parcel.recycle();
                }
                return oaid;
            }
        }
    }
}
