// Stand-in for the NetEase mobsec SDK's ServiceInterface (not served): client side of a phone vendor's id service,
// which is part of the phone's system and not on this host; the proxy reads the id from the binder it is given.
package com.netease.mobsec.xs;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface ServiceInterface extends IInterface {
    String getId() throws RemoteException;

    public static abstract class Stub extends Binder implements ServiceInterface {
        public static final int TRANSACTION_GET_ID = IBinder.FIRST_CALL_TRANSACTION;

        public static class Proxy implements ServiceInterface {
            public final IBinder remote;

            public Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public String getId() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    remote.transact(TRANSACTION_GET_ID, data, reply, 0);
                    reply.readException();
                    return reply.readString();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
