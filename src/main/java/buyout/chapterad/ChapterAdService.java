/*
 * Defines a Binder interface with three calls that deliver ad results as typed values, a code and
 * message, or a code with ad type and data. The nested stub runs on the receiving side: onTransact
 * checks the interface token, reads the arguments in a fixed order and calls the abstract methods.
 * The nested proxy runs on the calling side and writes the same arguments in the same order before
 * transacting. asInterface picks between the local stub and a proxy, so callers get one interface
 * either way.
 */
package buyout.chapterad;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

//通信接口
public interface ChapterAdService extends IInterface {
    void sendTyped(int rewardType, long rewardAmount,
                           boolean isSuccess, float fAdNumS, double dBookNumS, String strAdType) throws RemoteException;
    void sendMessage(int result, String data) throws RemoteException;
    void sendPair(int result, String adType, String data) throws RemoteException;

    /**
     * Local-side IPC implementation stub class.
     */
    abstract class AdResultStub extends Binder implements ChapterAdService {
        /**
         * Interface token the proxy writes and onTransact checks with enforceInterface; both sides
         * must use the same string or calls are rejected.
         */
        private static final String DESCRIPTOR = "com.playgame.buyout.chapterad.aidl.ChapterAD";

        /**
         * Construct the stub and attach it to the interface.
         */
        public AdResultStub() {
            // Registering this object under DESCRIPTOR lets queryLocalInterface find it, so
            // asInterface in the same process returns the stub itself.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Cast an IBinder object into a ChapterAdService
         * interface, generating a proxy if needed.
         */
        public static ChapterAdService asInterface(IBinder obj) {
            if ((obj == null)) {
                return null;
            }
            // A same-process binder yields the stub directly and skips parceling; any other binder
            // is wrapped in a proxy.
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof ChapterAdService))) {
                return ((ChapterAdService) iin);
            }
            return new ChapterAdProxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                // A descriptor query is answered without the enforceInterface check.
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                // Fields are read in exactly the order the proxy writes them; the boolean travels
                // as an int, and any non-zero value means true.
                case TRANSACTION_sendTyped: {
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0;
                    _arg0 = data.readInt();
                    long _arg1;
                    _arg1 = data.readLong();
                    boolean _arg2;
                    _arg2 = 0 != data.readInt();
                    float _arg3;
                    _arg3 = data.readFloat();
                    double _arg4;
                    _arg4 = data.readDouble();
                    String _arg5;
                    _arg5 = data.readString();
                    this.sendTyped(_arg0, _arg1, _arg2, _arg3, _arg4, _arg5);
                    // Writing no exception lets the proxy's readException return normally.
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_sendMessage: {
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0;
                    _arg0 = data.readInt();
                    String _arg1;
                    _arg1 = data.readString();
                    this.sendMessage(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_sendPair: {
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0;
                    _arg0 = data.readInt();
                    String _arg1;
                    _arg1 = data.readString();
                    String _arg2;
                    _arg2 = data.readString();
                    this.sendPair(_arg0, _arg1, _arg2);
                    reply.writeNoException();
                    return true;
                }
            }
            // Unknown codes fall back to Binder's default handling.
            return super.onTransact(code, data, reply, flags);
        }

        /**
         * Stub and proxy share these codes, so renumbering them would route calls to the wrong
         * method.
         */
        static final int TRANSACTION_sendTyped = (IBinder.FIRST_CALL_TRANSACTION);

        static final int TRANSACTION_sendMessage = (IBinder.FIRST_CALL_TRANSACTION + 1);

        static final int TRANSACTION_sendPair = (IBinder.FIRST_CALL_TRANSACTION + 2);


        /**
         * Caller-side implementation that turns each method call into a transaction on the remote
         * binder.
         */
        private static class ChapterAdProxy implements ChapterAdService {
            private IBinder mRemote;

            ChapterAdProxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            public String getDescriptor() {
                return DESCRIPTOR;
            }

            @Override
            public void sendTyped(int rewardType, long rewardAmount,
                                           boolean isSuccess, float fAdNumS, double dBookNumS, String strAdType) throws RemoteException {
                // Parcels come from a pool and are recycled in finally, even if transact throws.
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(rewardType);
                    _data.writeLong(rewardAmount);
                    _data.writeInt(((isSuccess) ? (1) : (0)));
                    _data.writeFloat(fAdNumS);
                    _data.writeDouble(dBookNumS);
                    _data.writeString(strAdType);
                    // With flags 0 the call is synchronous and waits for the reply; readException
                    // rethrows any exception the remote side wrote.
                    mRemote.transact(AdResultStub.TRANSACTION_sendTyped, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void sendMessage(int result, String data) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(result);
                    _data.writeString(data);
                    mRemote.transact(AdResultStub.TRANSACTION_sendMessage, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void sendPair(int result, String adType, String data) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(result);
                    _data.writeString(adType);
                    _data.writeString(data);
                    mRemote.transact(AdResultStub.TRANSACTION_sendPair, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }
}
