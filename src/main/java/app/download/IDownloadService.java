/*
 * Defines the download service's remote interface and the binder code that carries it between
 * processes, in the layout AIDL produces. The service side extends Stub, which decodes each
 * incoming transaction into a call of one of the six methods. Proxy works on the client side and
 * encodes each method call as a transaction sent through the remote binder. Both sides must agree
 * on the descriptor string, on each transaction code (1 enqueue, 2 isActive, 3 cancelAll, 4
 * isQueued, 5 getDownload, 6 getDownloads) and on the order in which arguments and results are
 * written.
 */
package app.download;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.ArrayList;

public interface IDownloadService extends IInterface {

    ArrayList getDownloads() throws RemoteException;

    boolean isActive(int id) throws RemoteException;

    boolean isQueued(String url) throws RemoteException;

    int enqueue(DownloadRequest req) throws RemoteException;

    void cancelAll() throws RemoteException;

    TaskInfo getDownload(int id) throws RemoteException;

    static abstract class Stub extends Binder implements IDownloadService {

        public Stub() {
            // Registering under the descriptor lets asInterface, called in the same process, find
            // this object and skip parceling.
            attachInterface(this, "com.lowlevel.dl.IDownloadService");
        }

        /**
         * Returns the Stub itself when the binder lives in the caller's process and otherwise
         * wraps it in a Proxy; a null binder gives null.
         */
        public static IDownloadService asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface iInterface = binder.queryLocalInterface("com.lowlevel.dl.IDownloadService");
            if (iInterface != null && (iInterface instanceof IDownloadService)) {
                return (IDownloadService) iInterface;
            } else {
                return new Proxy(binder);
            }
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        @SuppressWarnings({"unchecked", "rawtypes"})
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            boolean flag;

            switch (code) {
                // Answers the framework's descriptor query, so clients can check which interface
                // the binder implements.
                case INTERFACE_TRANSACTION:
                    reply.writeString("com.lowlevel.dl.IDownloadService");
                    return true;

                case 1: {

                    // Rejects a call whose interface token, written by writeInterfaceToken on the
                    // Proxy side, does not match this descriptor.
                    data.enforceInterface("com.lowlevel.dl.IDownloadService");
                    // The leading int says whether a request follows: 0 passes null to enqueue,
                    // and any other value unparcels a DownloadRequest.
                    int ret = enqueue(0 != data.readInt()
                            ? DownloadRequest.CREATOR.createFromParcel(data)
                            : null);
                    // writeNoException must come before the result, because Proxy calls
                    // readException before reading it.
                    reply.writeNoException();
                    reply.writeInt(ret);
                    return true;
                }

                case 2: {
                    data.enforceInterface("com.lowlevel.dl.IDownloadService");
                    flag = isActive(data.readInt());
                    reply.writeNoException();
                    // Booleans travel as ints, 1 for true and 0 for false, and Proxy treats any
                    // nonzero value as true.
                    reply.writeInt(flag ? 1 : 0);
                    return true;
                }

                case 3: {
                    data.enforceInterface("com.lowlevel.dl.IDownloadService");
                    cancelAll();
                    reply.writeNoException();
                    return true;
                }

                case 4: {
                    data.enforceInterface("com.lowlevel.dl.IDownloadService");
                    flag = isQueued(data.readString());
                    reply.writeNoException();
                    reply.writeInt(flag ? 1 : 0);
                    return true;
                }

                case 5: {
                    data.enforceInterface("com.lowlevel.dl.IDownloadService");
                    TaskInfo info = getDownload(data.readInt());
                    reply.writeNoException();
                    // A null result is written as a lone 0; otherwise a 1 is followed by the
                    // parcelled TaskInfo, flagged as a return value.
                    if (info != null) {
                        reply.writeInt(1);
                        info.writeToParcel(reply, 1);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                }

                case 6: {
                    data.enforceInterface("com.lowlevel.dl.IDownloadService");
                    ArrayList list = getDownloads();
                    reply.writeNoException();
                    // Paired with createTypedArrayList on the Proxy side, which rebuilds the
                    // elements with TaskInfo.CREATOR.
                    reply.writeTypedList(list);
                    return true;
                }
            }
            // Codes not handled above fall through to Binder's default handling.
            return super.onTransact(code, data, reply, flags);
        }

        static final class Proxy implements IDownloadService {

            /**
             * Binder of the remote Stub; every call is sent through it.
             */
            private IBinder remote;

            Proxy(IBinder binder) {
                remote = binder;
            }

            @Override
            public final IBinder asBinder() {
                return remote;
            }

            @Override
            public final int enqueue(DownloadRequest req) throws RemoteException {
                // Each call obtains a fresh pair of parcels and recycles both in finally, even
                // when the transaction throws.
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.lowlevel.dl.IDownloadService");
                    // Mirrors Stub case 1: a 1 flag followed by the request, or a 0 flag for null.
                    if (req != null) {
                        data.writeInt(1);
                        req.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    remote.transact(1, data, reply, 0);
                    // Rethrows an exception reported by the service side before any result is
                    // read.
                    reply.readException();
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public final boolean isActive(int id) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.lowlevel.dl.IDownloadService");
                    data.writeInt(id);
                    remote.transact(2, data, reply, 0);
                    reply.readException();
                    return 0 != reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public final void cancelAll() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.lowlevel.dl.IDownloadService");
                    remote.transact(3, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public final boolean isQueued(String url) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.lowlevel.dl.IDownloadService");
                    data.writeString(url);
                    remote.transact(4, data, reply, 0);
                    reply.readException();
                    return 0 != reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public final TaskInfo getDownload(int id) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.lowlevel.dl.IDownloadService");
                    data.writeInt(id);
                    remote.transact(5, data, reply, 0);
                    reply.readException();
                    // Reads the flag written by Stub case 5; 0 means the service returned no task
                    // for this id.
                    return 0 != reply.readInt() ? TaskInfo.CREATOR.createFromParcel(reply) : null;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public final ArrayList getDownloads() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.lowlevel.dl.IDownloadService");
                    remote.transact(6, data, reply, 0);
                    reply.readException();
                    return reply.createTypedArrayList(TaskInfo.CREATOR);
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
