/*
 * Reads the OAID by trying up to three vendor services in turn, each with its own action and
 * package, and stops at the first non-empty answer. Each attempt goes through read. It binds,
 * blocks until VendorConnection delivers a binder or 30 seconds pass, hands the binder to that
 * attempt's reader, and unbinds in a finally block. Exceptions from binding or reading become an
 * empty string, and a null result is turned into an empty one, so getOaid does not return null.
 */
package com.xiaomi.onetrack.util.oaid.helpers;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.xiaomi.onetrack.util.oaid.aidl.IIdentifierService;
import com.xiaomi.onetrack.util.oaid.aidl.IOaidInterface;
import com.xiaomi.onetrack.util.oaid.aidl.IOaidSupportInterface;

import app.guard.strings.runtime.decoder.StringDecoder;
import app.guard.strings.runtime.decoder.StringDecoder2;

/** The OAID from the vendor OAID services, bound one after another and read through their binder proxies. */
public class MsaOaidHelper {
    /**
     * How long awaitBinder waits, in milliseconds, for onServiceConnected.
     */
    private static final long BIND_TIMEOUT_MS = 30000L;

    private interface OaidReader {
        String read(IBinder binder);
    }

    public String getOaid(Context context) {
        // The first service answers only when it reports support; otherwise the empty string lets
        // the next attempt run.
        String oaid = read(context, StringDecoder.decodedText(new byte[]{}, 57), StringDecoder2.decodedText(new byte[]{}, 106), binder -> {
            IIdentifierService service = IIdentifierService.IdentifierStub.asInterface(binder);
            return service.isSupported() ? service.getOaid() : "";
        });
        if (oaid == null || oaid.isEmpty()) {
            // The second service's proxy wraps the raw binder directly instead of going through
            // asInterface.
            oaid = read(context, StringDecoder2.decodedText(new byte[]{}, 143), StringDecoder.decodedText(new byte[]{}, 28), binder -> {
                IOaidSupportInterface service = new IOaidSupportInterface.SupportProxy(binder);
                return service.isSupported() ? service.getOaid() : "";
            });
        }
        if (oaid == null || oaid.isEmpty()) {
            // The last service is read without any support check.
            oaid = read(context, StringDecoder.decodedText(new byte[]{}, 164), StringDecoder2.decodedText(new byte[]{}, 91),
                    binder -> new IOaidInterface.OaidProxy(binder).getOaid());
        }
        return oaid == null ? "" : oaid;
    }

    /**
     * Returns empty when bindService refuses, when no binder arrives before the timeout, or when
     * anything throws; unbindService runs in every one of these cases.
     */
    private static String read(Context context, String action, String packageName, OaidReader reader) {
        VendorConnection connection = new VendorConnection();
        try {
            Intent intent = new Intent(action);
            intent.setPackage(packageName);
            if (!context.bindService(intent, connection, Context.BIND_AUTO_CREATE)) {
                return "";
            }
            IBinder binder = connection.awaitBinder();
            return binder == null ? "" : reader.read(binder);
        } catch (Exception e) {
            return "";
        } finally {
            context.unbindService(connection);
        }
    }

    /** Waits up to 30 seconds for the service to connect; a connection without a binder ends the wait too. */
    private static final class VendorConnection implements ServiceConnection {
        private IBinder binder;
        /**
         * Set by onServiceConnected and never cleared, so awaitBinder skips the wait when the
         * callback came first.
         */
        private boolean connected;

        /**
         * This is a single timed wait: it returns after notifyAll or after 30 seconds with
         * whatever binder is held then, which may be null.
         */
        synchronized IBinder awaitBinder() throws InterruptedException {
            if (!connected) {
                wait(BIND_TIMEOUT_MS);
            }
            return binder;
        }

        @Override
        public synchronized void onServiceConnected(ComponentName name, IBinder service) {
            binder = service;
            connected = true;
            notifyAll();
        }

        @Override
        public synchronized void onServiceDisconnected(ComponentName name) {
            // Clears the binder but leaves connected set, so a later awaitBinder returns null at
            // once.
            binder = null;
        }
    }
}
