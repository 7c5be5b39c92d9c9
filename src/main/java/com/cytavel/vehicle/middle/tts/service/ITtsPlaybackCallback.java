/*
 * The Java that the aidl tool makes from ITtsPlaybackCallback.aidl:
 *   oneway interface ITtsPlaybackCallback { void onPlayFinished(String msgId, boolean success); }
 */
package com.cytavel.vehicle.middle.tts.service;

public interface ITtsPlaybackCallback extends android.os.IInterface {
    /** Local-side IPC implementation stub class. */
    public static abstract class Stub extends android.os.Binder implements ITtsPlaybackCallback {
        private static final java.lang.String DESCRIPTOR = "com.cytavel.vehicle.middle.tts.service.ITtsPlaybackCallback";

        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        public static ITtsPlaybackCallback asInterface(android.os.IBinder obj) {
            if ((obj == null)) {
                return null;
            }
            android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof ITtsPlaybackCallback))) {
                return ((ITtsPlaybackCallback) iin);
            }
            return new ITtsPlaybackCallback.Stub.Proxy(obj);
        }

        @Override
        public android.os.IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags) throws android.os.RemoteException {
            java.lang.String descriptor = DESCRIPTOR;
            switch (code) {
                case INTERFACE_TRANSACTION: {
                    reply.writeString(descriptor);
                    return true;
                }
                case TRANSACTION_onPlayFinished: {
                    data.enforceInterface(descriptor);
                    java.lang.String _arg0;
                    _arg0 = data.readString();
                    boolean _arg1;
                    _arg1 = (0 != data.readInt());
                    this.onPlayFinished(_arg0, _arg1);
                    return true;
                }
                default: {
                    return super.onTransact(code, data, reply, flags);
                }
            }
        }

        private static class Proxy implements ITtsPlaybackCallback {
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
            public void onPlayFinished(java.lang.String msgId, boolean success) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(msgId);
                    _data.writeInt(((success) ? (1) : (0)));
                    mRemote.transact(Stub.TRANSACTION_onPlayFinished, _data, null, android.os.IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }
        }

        static final int TRANSACTION_onPlayFinished = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);
    }

    public void onPlayFinished(java.lang.String msgId, boolean success) throws android.os.RemoteException;
}
