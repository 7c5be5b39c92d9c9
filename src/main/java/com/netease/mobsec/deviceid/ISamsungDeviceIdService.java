/*
 * Declares a one-method binder client that asks a remote device-id service for its identifier
 * string. Proxy2 keeps the IBinder it is given and, on getDeviceId, writes that service's
 * interface token and sends transaction code 1 synchronously. It then rethrows any exception the
 * service reported in the reply and reads back one string. Both parcels are recycled in a finally
 * block, reply first, so neither leaks when the call fails.
 */
package com.netease.mobsec.deviceid;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface ISamsungDeviceIdService extends IInterface {
    String getDeviceId() throws RemoteException;

    public static abstract class Stub extends Binder implements ISamsungDeviceIdService {
        public static final int NO_TRANSACTION;

        static {
            NO_TRANSACTION = 0;
        }

        public static class Proxy2 implements ISamsungDeviceIdService {
            public IBinder remote;

            public Proxy2(IBinder obj) {
                this.remote = obj;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public String getDeviceId() throws RemoteException {
                android.os.Parcel parcel = android.os.Parcel.obtain();
                android.os.Parcel reply = android.os.Parcel.obtain();
                String id = "";
                try {
                    parcel.writeInterfaceToken("com.samsung.android.deviceidservice.IDeviceIdService");
                    if (!remote.transact(1, parcel, reply, 0)) {
                        int unused = Stub.NO_TRANSACTION;
                    }
                    reply.readException();
                    // Yields null if the service wrote a null string.
                    id = reply.readString();
                } finally {
                    reply.recycle();
                    parcel.recycle();
                }
                return id;
            }
        }
    }
}
