/*
 * Declares a Binder interface with a single call that returns a device id string, plus a
 * client-side proxy that marshals that call. Proxy2 writes the interface token, sends the
 * transaction to the remote binder, rethrows any exception carried in the reply, and then reads
 * the string.
 */
package com.netease.mobsec.deviceid;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IDeviceIdService extends IInterface {
    String getDeviceId() throws RemoteException;

    public static abstract class Stub extends Binder implements IDeviceIdService {
        public static final int TRANSACTION_getDeviceId = 0;

        public static class Proxy2 implements IDeviceIdService {
            public IBinder remote;

            public Proxy2(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return this.remote;
            }

            @Override
            public String getDeviceId() throws RemoteException {
                // Both parcels are recycled in finally, so they are released even when transact or
                // readException throws.
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.zui.deviceidservice.IDeviceidInterface");
                    // The code sent is TRANSACTION_getDeviceId plus one, so with the constant 0
                    // the remote receives code 1.
                    this.remote.transact(Stub.TRANSACTION_getDeviceId + 1, _data, _reply, 0);
                    _reply.readException();
                    return _reply.readString();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }
}
