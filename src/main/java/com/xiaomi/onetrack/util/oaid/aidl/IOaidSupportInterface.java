/*
 * Client-side Binder proxy for a remote OAID service with two calls: code 1 reads the OAID string
 * and code 2 reads a support flag. Each call sends only an interface token and catches any
 * Throwable, then recycles both Parcels. A failure gives null for the OAID and false for support.
 */
package com.xiaomi.onetrack.util.oaid.aidl;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;

import app.guard.strings.runtime.decoder.StringDecoder;
import app.guard.strings.runtime.decoder.StringDecoder2;

public interface IOaidSupportInterface extends IInterface {
    String getOaid();

    boolean isSupported();

    final class SupportProxy implements IOaidSupportInterface {
        private IBinder remote;

        public SupportProxy(IBinder iBinder) {
            remote = iBinder;
        }

        @Override
        public String getOaid() {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            String result;
            try {
                data.writeInterfaceToken(StringDecoder2.decodedText(new byte[]{}, 130));
                // Transaction codes belong to each remote service: this proxy asks for the OAID
                // with code 1, whereas IOaidInterface uses code 3.
                remote.transact(1, data, reply, 0);
                reply.readException();
                result = reply.readString();
            } catch (Throwable th) {
                th.printStackTrace();
                result = null;
            }
            data.recycle();
            reply.recycle();
            return result;
        }

        @Override
        public IBinder asBinder() {
            return remote;
        }

        @Override
        public boolean isSupported() {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            // Stays false when transact or the reply read throws, so an unreachable service is
            // reported as unsupported. A reply of 1, for example, also gives false.
            boolean supported = false;
            try {
                data.writeInterfaceToken(StringDecoder.decodedText(new byte[]{}, 76));
                remote.transact(2, data, reply, 0);
                reply.readException();
                // the service reports support with a zero value
                if (reply.readInt() == 0) {
                    supported = true;
                }
            } catch (Throwable th) {
                // treated as not supported
            }
            data.recycle();
            reply.recycle();
            return supported;
        }
    }
}
