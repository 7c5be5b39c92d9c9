/*
 * Talks to a remote binder service through two hand-written transactions. Code 1 reads an
 * identifier string, and code 2 sends a tracking-limited flag and reads back a boolean. Each call
 * writes the interface token first, blocks until the service replies, rethrows any exception the
 * service put in the reply, and recycles both parcels in a finally block.
 */
package com.netease.mobsec.deviceid;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public final class IdentifierServiceProxy implements IInterface {
    public final IBinder remote;

    public IdentifierServiceProxy(IBinder binder) {
        remote = binder;
    }

    @Override
    public IBinder asBinder() {
        return remote;
    }

    public boolean setTrackingLimited(boolean limit) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(SystemIdentifiers.decodeInterfaceToken(new char[]{72,178,50,226,244,45,185,171,243,195,181,212,153,179,173,248,244,92,113,107,243,121,197,164,168,216,58,58,116,12,89,169,178,99,45,245,38,138,178,90,114,221,30,106,147,162,37,0,132,83,204,59,211,199,121,232,82,34,12,0,24,212,210,152,211,252,72,234}, ""));
            // The flag travels as an int after the token, 1 for true and 0 for false.
            data.writeInt(limit ? 1 : 0);
            remote.transact(2, data, reply, 0);
            reply.readException();
            // Any nonzero reply int counts as true.
            return reply.readInt() != 0;
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    public String getIdentifier() throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(SystemIdentifiers.decodeInterfaceToken(new char[]{}, ""));
            remote.transact(1, data, reply, 0);
            reply.readException();
            return reply.readString();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }
}
