/*
 * Client-side Binder proxy for a remote service that returns an OAID string through transaction
 * code 3. It returns null when the call or the reply fails.
 */
package com.xiaomi.onetrack.util.oaid.aidl;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;

import app.guard.strings.runtime.decoder.StringDecoder;

public interface IOaidInterface extends IInterface {
    String getOaid();

    final class OaidProxy implements IOaidInterface {
        private IBinder remote;

        public OaidProxy(IBinder iBinder) {
            remote = iBinder;
        }

        @Override
        public String getOaid() {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            String result;
            try {
                data.writeInterfaceToken(StringDecoder.decodedText(new byte[]{}, 181));
                remote.transact(3, data, reply, 0);
                reply.readException();
                result = reply.readString();
            } catch (Throwable th) {
                th.printStackTrace();
                result = null;
            }
            // Reached on every path because the catch takes any Throwable, so both Parcels are
            // released even when the call fails.
            data.recycle();
            reply.recycle();
            return result;
        }

        @Override
        public IBinder asBinder() {
            return remote;
        }
    }
}
