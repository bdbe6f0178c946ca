/*
 * Defines a Binder IPC contract for reading device identifiers and a support flag, with a
 * server-side stub and a client-side proxy. Both sides number the calls the same way: 1 getOaid, 2
 * getVaid, 3 isSupported, 4 getUdid, 5 getAaid. A caller passes an IBinder to asInterface and
 * calls the object it returns. The proxy writes an interface token and any string argument into a
 * Parcel, sends it with transact, and reads the reply in the order the stub writes it: the
 * exception header first, then the value.
 */
package com.xiaomi.onetrack.util.oaid.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import app.guard.strings.runtime.decoder.StringDecoder;
import app.guard.strings.runtime.decoder.StringDecoder2;

public interface IIdentifierService extends IInterface {
    String getAaid(String str);

    String getOaid();

    String getUdid(String str);

    String getVaid();

    boolean isSupported();

    public static abstract class IdentifierStub extends Binder implements IIdentifierService {
        /**
         * Returns null for a null binder. A binder that already holds a local IIdentifierService
         * implementation is returned directly, so no Parcel traffic happens; any other binder is
         * wrapped in a proxy.
         */
        public static IIdentifierService asInterface(IBinder iBinder) {
            if (iBinder == null) {
                return null;
            }
            IInterface iInterface = iBinder.queryLocalInterface(StringDecoder.decodedText(new byte[]{}, 213));
            if (iInterface != null && iInterface instanceof IIdentifierService) {
                return (IIdentifierService) iInterface;
            }
            return new IdentifierProxy(iBinder);
        }

        /**
         * Each case checks the caller's interface token before calling the subclass
         * implementation. It then writes a no-exception header ahead of the result, so the proxy's
         * readException sees success. Codes this interface does not define go to Binder's own
         * handling.
         */
        @Override
        public boolean onTransact(int i, Parcel parcel, Parcel parcel2, int i2) throws RemoteException {
            String descriptor = StringDecoder.decodedText(new byte[]{}, 236);
            switch (i) {
                case 1:
                    parcel.enforceInterface(descriptor);
                    String oaid = getOaid();
                    parcel2.writeNoException();
                    parcel2.writeString(oaid);
                    return true;
                case 2:
                    parcel.enforceInterface(descriptor);
                    String vaid = getVaid();
                    parcel2.writeNoException();
                    parcel2.writeString(vaid);
                    return true;
                case 3:
                    parcel.enforceInterface(descriptor);
                    // The boolean travels as an int, 1 for true and 0 for false; the proxy treats
                    // any nonzero value as true.
                    int supported = isSupported() ? 1 : 0;
                    parcel2.writeNoException();
                    parcel2.writeInt(supported);
                    return true;
                case 4:
                    parcel.enforceInterface(descriptor);
                    // The argument is read from the position where the proxy writes it, right
                    // after the interface token.
                    String udid = getUdid(parcel.readString());
                    parcel2.writeNoException();
                    parcel2.writeString(udid);
                    return true;
                case 5:
                    parcel.enforceInterface(descriptor);
                    String aaid = getAaid(parcel.readString());
                    parcel2.writeNoException();
                    parcel2.writeString(aaid);
                    return true;
                // IBinder.INTERFACE_TRANSACTION
                case 1598968902:
                    parcel2.writeString(descriptor);
                    return true;
                default:
                    return super.onTransact(i, parcel, parcel2, i2);
            }
        }

        public static class IdentifierProxy implements IIdentifierService {
            private IBinder remote;

            public IdentifierProxy(IBinder iBinder) {
                remote = iBinder;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public String getOaid() {
                // Both Parcels come from the pool and are returned in finally on every path,
                // including the return inside try.
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(StringDecoder.decodedText(new byte[]{}, 89));
                    remote.transact(1, data, reply, 0);
                    // readException rethrows an error reported by the remote side. Like a failed
                    // transact, it ends in the catch and the method returns null, so null stands
                    // for either no value or a failed call.
                    reply.readException();
                    return reply.readString();
                } catch (Exception e) {
                    e.printStackTrace();
                    return null;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public String getVaid() {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(StringDecoder.decodedText(new byte[]{}, 120));
                    remote.transact(2, data, reply, 0);
                    reply.readException();
                    return reply.readString();
                } catch (Exception e) {
                    e.printStackTrace();
                    return null;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean isSupported() {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                // Starts false so that any failure, caught as Throwable, reports the feature as
                // unsupported.
                boolean supported = false;
                try {
                    data.writeInterfaceToken(StringDecoder2.decodedText(new byte[]{}, 29));
                    remote.transact(3, data, reply, 0);
                    reply.readException();
                    if (reply.readInt() != 0) {
                        supported = true;
                    }
                    // Recycling is done here and again in the catch rather than in finally, so
                    // both the success path and the failure path release the two Parcels before
                    // returning.
                    reply.recycle();
                    data.recycle();
                } catch (Throwable th) {
                    reply.recycle();
                    data.recycle();
                }
                return supported;
            }

            @Override
            public String getUdid(String str) {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(StringDecoder.decodedText(new byte[]{}, 72));
                    // The argument goes after the token, matching the order in which onTransact
                    // reads it for code 4.
                    data.writeString(str);
                    remote.transact(4, data, reply, 0);
                    reply.readException();
                    return reply.readString();
                } catch (Exception e) {
                    e.printStackTrace();
                    return null;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public String getAaid(String str) {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(StringDecoder2.decodedText(new byte[]{}, 14));
                    data.writeString(str);
                    remote.transact(5, data, reply, 0);
                    reply.readException();
                    return reply.readString();
                } catch (Exception e) {
                    e.printStackTrace();
                    return null;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
