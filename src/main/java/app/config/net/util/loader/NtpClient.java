/*
 * Queries a time server over UDP, one exchange per requestTime call, and records how far the local
 * wall clock is from the server's. requestTime fills a 48-byte client packet, stamps the send time
 * with writeTimestamp, then reads the origin, receive and transmit timestamps from the reply with
 * readTimestamp, which is built on readUnsigned32. It checks the reply with validateResponse and
 * only then stores the offset, the corrected time and an elapsed-realtime anchor, which the
 * getters return. Before the first success these fields are 0, and a failed request leaves the
 * previous values in place.
 */
package app.config.net.util.loader;

import android.os.SystemClock;

import app.net.net.util.util.StringDecoder;
import app.net.net.util.util.StringDecoder2;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.Arrays;

public class NtpClient {

    // The servers' UDP port: the NTP port, unless a setting points the client elsewhere.
    public static int port = 123;

    /**
     * Server-corrected wall-clock milliseconds since 1970, taken at the moment the reply arrived.
     * A current time can be extrapolated as ntpTime + (elapsedRealtime() - elapsedAtSync).
     */
    public long ntpTime;

    /**
     * SystemClock.elapsedRealtime() at receipt. It is monotonic, so it is unaffected by later
     * wall-clock changes.
     */
    public long elapsedAtSync;

    /**
     * Milliseconds to add to the local clock to match the server; a positive value means the local
     * clock is behind.
     */
    public long clockOffset;

    /**
     * Rejects a reply whose leap indicator is 3 (clock unsynchronized), whose mode is neither
     * server (4) nor broadcast (5), whose stratum is 0 or above 15, or whose transmit timestamp is
     * zero.
     */
    public static void validateResponse(byte leapIndicator, byte mode, int stratum, long transmitTimestamp) throws NtpException {
        if (leapIndicator == 3)
            throw new NtpException(StringDecoder.decode(new byte[]{}, 27));

        if ((mode != 4) && (mode != 5))
            throw new NtpException(StringDecoder2.decode(new byte[]{}, 129) + mode);

        if ((stratum == 0) || (stratum > 15))
            throw new NtpException(StringDecoder.decode(new byte[]{}, 251) + stratum);

        if (transmitTimestamp == 0L)
            throw new NtpException(StringDecoder.decode(new byte[]{}, 116));

    }

    public long getElapsedAtSync() {
        return this.elapsedAtSync;
    }

    // Reads four bytes big-endian as an unsigned 32-bit value.
    public final long readUnsigned32(byte[] data, int offset) {
        // Java bytes are signed, so 0xF0 is read as -16. The expression below maps it back: (0x70)
        // + 128 = 240.
        int i0 = data[offset];
        int i1 = data[(offset + 1)];
        int i2 = data[(offset + 2)];
        int i3 = data[(offset + 3)];

        // The shifts are done in long, so a top byte of 128 or more stays positive; for example,
        // bytes E0 00 00 00 give 3758096384.
        return ((long) ((i0 & 0x80) == 128 ? (i0 & 0x7F) + 128 : i0) << 24)
                + ((long) ((i1 & 0x80) == 128 ? (i1 & 0x7F) + 128 : i1) << 16)
                + ((long) ((i2 & 0x80) == 128 ? (i2 & 0x7F) + 128 : i2) << 8)
                + ((i3 & 0x80) == 128 ? (i3 & 0x7F) + 128 : i3);
    }

    public long getNtpTime() {
        return this.ntpTime;
    }

    public long getClockOffset() {
        return this.clockOffset;
    }

    public boolean requestTime(String host, int timeout) {
        DatagramSocket socket = null;
        try {
            InetAddress address = InetAddress.getByName(host);
            socket = new DatagramSocket();
            // The timeout, in milliseconds, bounds the receive call; on expiry an exception is
            // thrown, caught below, and the method returns false.
            socket.setSoTimeout(timeout);

            // The same buffer is reused for the reply, so the response overwrites the request
            // bytes.
            byte[] buffer = new byte[48];
            DatagramPacket request = new DatagramPacket(buffer, buffer.length, address, port);

            // Leap indicator 0, version 3, mode 3 (client)
            buffer[0] = 27;

            // The wall clock is read once. The round trip is measured with elapsedRealtime, which
            // clock adjustments cannot shift.
            long requestTicks = System.currentTimeMillis();
            long requestTime = SystemClock.elapsedRealtime();
            // The send time goes in the transmit field at offset 40, and the server echoes it back
            // as the origin timestamp at offset 24.
            writeTimestamp(buffer, 40, requestTicks);

            socket.send(request);

            DatagramPacket response = new DatagramPacket(buffer, buffer.length);
            socket.receive(response);

            long responseTime = SystemClock.elapsedRealtime();
            // Local wall time at receipt is derived as the start time plus the elapsed interval,
            // so a clock jump during the request does not skew it.
            long responseTicks = requestTicks + (responseTime - requestTime);

            // The leap indicator is the top two bits of byte 0 and the mode is the low three bits;
            // masking after the shift discards sign extension.
            byte leapIndicator = (byte) ((buffer[0] >> 6) & 0x3);

            byte mode = (byte) (buffer[0] & 0x7);
            int stratum = buffer[1] & 0xFF;

            long originTimestamp = readTimestamp(buffer, 24);

            long receiveTimestamp = readTimestamp(buffer, 32);

            long transmitTimestamp = readTimestamp(buffer, 40);

            validateResponse(leapIndicator, mode, stratum, transmitTimestamp);

            // Round trip minus the time the server held the request: a 120 ms round trip with 20
            // ms of server hold gives 100.
            long delay = responseTime - requestTime - (transmitTimestamp - receiveTimestamp);

            // Computes ((T2 - T1) + (T3 - T4)) / 2. With T1 = 1000, T2 = 1600, T3 = 1620 and T4 =
            // 1120, this gives (600 + 500) / 2 = 550.
            long clockOffset = (receiveTimestamp - originTimestamp + (transmitTimestamp - responseTicks)) / 2L;

            Logger.debugMessage(TimeSync.TAG, StringDecoder2.decode(new byte[]{}, 102) + address.toString() + StringDecoder.decode(new byte[]{}, 65) + delay);


            Logger.debugMessage(TimeSync.TAG, StringDecoder2.decode(new byte[]{}, 119) + delay + StringDecoder2.decode(new byte[]{}, 224) + StringDecoder2.decode(new byte[]{}, 129) + clockOffset + StringDecoder2.decode(new byte[]{}, 23));


            // These fields are written only after validation passes, so a rejected reply leaves
            // the earlier results untouched.
            this.clockOffset = clockOffset;
            this.ntpTime = (responseTicks + clockOffset);
            this.elapsedAtSync = responseTime;

            return true;
        } catch (Exception e) {
            // Any failure, whether name lookup, timeout, I/O or NtpException, is logged with the
            // host and message, and the method then returns false.
            Logger.debugMessage(TimeSync.TAG, StringDecoder.decode(new byte[]{}, 96) + host + StringDecoder.decode(new byte[]{}, 130) + e.getMessage());
        } finally {
            // Runs on both the success and the failure path, so the socket is always released.
            if (socket != null) {
                socket.close();
            }
        }

        return false;
    }

    // Writes a millisecond Unix time as an NTP timestamp (seconds since 1900 plus fraction).
    public final void writeTimestamp(byte[] buffer, int offset, long time) {
        // A zero time is written as eight zero bytes, which readTimestamp maps back to 0.
        if (time == 0L) {
            Arrays.fill(buffer, offset, offset + 8, (byte) 0);
            return;
        }

        // Splits the time into whole seconds and a millisecond remainder: 1500 becomes 1 s and 500
        // ms.
        long seconds = time / 1000L;
        long milliseconds = time - seconds * 1000L;

        // Adds the 2208988800 seconds between the 1900 and 1970 epochs.
        seconds += 2208988800L;

        // Each byte cast keeps the low 8 bits of its shift, which writes the low 32 bits of the
        // seconds big-endian.
        buffer[(offset++)] = ((byte) (seconds >> 24));
        buffer[(offset++)] = ((byte) (seconds >> 16));
        buffer[(offset++)] = ((byte) (seconds >> 8));
        buffer[(offset++)] = ((byte) (seconds >> 0));

        // Scales milliseconds to units of 1/2^32 second: 500 ms becomes 2147483648 (0x80000000).
        long fraction = milliseconds * 4294967296L / 1000L;

        buffer[(offset++)] = ((byte) (fraction >> 24));
        buffer[(offset++)] = ((byte) (fraction >> 16));
        buffer[(offset++)] = ((byte) (fraction >> 8));

        // Only the top three fraction bytes come from the time; the last byte is filled from a
        // random value in the range 0 to 254.
        double random = Math.random();
        buffer[offset] = ((byte) (random * 255.0D));
    }

    // Reads an NTP timestamp and converts it to milliseconds since 1970.
    public final long readTimestamp(byte[] buffer, int offset) {
        long seconds = readUnsigned32(buffer, offset);
        long fraction = readUnsigned32(buffer, offset + 4);

        // An all-zero timestamp means unset, and the 0 returned here is what validateResponse
        // rejects for the transmit field.
        if ((seconds == 0L) && (fraction == 0L)) {
            return 0L;
        }

        // Inverts writeTimestamp, with integer division flooring the milliseconds; a fraction of
        // 0x80000000 gives 500 ms.
        return (seconds - 2208988800L) * 1000L + fraction * 1000L / 4294967296L;
    }

    /**
     * Checked exception thrown by validateResponse and caught in requestTime, which then returns
     * false.
     */
    public static class NtpException extends Exception {
        public NtpException(String message) {
            super(message);
        }
    }
}
