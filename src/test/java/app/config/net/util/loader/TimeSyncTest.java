/*
 * Runs TimeSync and NtpClient against a one-shot SNTP server on loopback whose clock is one hour
 * ahead. serve answers a single request on a socket the test owns, and the static NtpClient.port
 * is pointed at that socket before each request. One test expects the hour of skew to show in
 * getServerDate; the other expects a stratum-0 reply to be refused, the offset left at zero and an
 * unsynced TimeSync to fall back to the device clock.
 */
package app.config.net.util.loader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TimeSyncTest {
    /**
     * Skew the fake server adds; the assertions allow two seconds of slack around it.
     */
    static final long HOUR = 3600_000L;

    // Answers one SNTP request on loopback with a clock one hour ahead.
    static Thread serve(DatagramSocket socket, int stratum) {
        Thread t = new Thread(() -> {
            try {
                // 48 bytes is the fixed size of an SNTP packet without extensions.
                byte[] buf = new byte[48];
                DatagramPacket p = new DatagramPacket(buf, 48);
                socket.receive(p);
                byte[] out = new byte[48];
                out[0] = 0x1C; // leap 0, version 3, mode 4 (server)
                out[1] = (byte) stratum;
                // Bytes 40 to 47 of the request carry the client's transmit time; copying them to
                // 24 to 31 fills the originate field the client matches against its own request.
                System.arraycopy(buf, 40, out, 24, 8);
                NtpClient c = new NtpClient();
                long ahead = System.currentTimeMillis() + HOUR;
                // Receive time (offset 32) and transmit time (offset 40) are both an hour ahead,
                // so the computed offset comes out near one hour and the round-trip delay near
                // zero.
                c.writeTimestamp(out, 32, ahead);
                c.writeTimestamp(out, 40, ahead);
                socket.send(new DatagramPacket(out, 48, p.getAddress(), p.getPort()));
            } catch (Exception ignored) {
            }
        });
        t.start();
        return t;
    }

    @Test
    public void syncCorrectsTheClockFromTheServer() throws Exception {
        try (DatagramSocket socket = new DatagramSocket(0, InetAddress.getLoopbackAddress())) {
            // The port is static, so every NtpClient in the process now queries this socket; it is
            // set anew in each test before any request.
            NtpClient.port = socket.getLocalPort();
            serve(socket, 1);
            TimeSync ts = new TimeSync();
            ts.servers = new String[]{"127.0.0.1"};
            ts.sync();
            // sync works in the background, so the test polls the synced flag up to 100 times at
            // 50 ms, about five seconds in all.
            for (int i = 0; i < 100 && !ts.synced; i++) Thread.sleep(50);
            assertTrue(ts.synced);
            long skew = ts.getServerDate().getTime() - System.currentTimeMillis();
            assertEquals(HOUR, skew, 2000);
        }
    }

    @Test
    public void unsynchronisedServerIsRejected() throws Exception {
        try (DatagramSocket socket = new DatagramSocket(0, InetAddress.getLoopbackAddress())) {
            NtpClient.port = socket.getLocalPort();
            serve(socket, 0);
            NtpClient client = new NtpClient();
            // Stratum 0 marks an unsynchronised server, so requestTime answers false and the
            // offset stays 0.
            assertFalse(client.requestTime("127.0.0.1", 3000));
            assertEquals(0L, client.getClockOffset());
        }
        TimeSync ts = new TimeSync();
        // A TimeSync that has not synced answers with the device clock.
        assertEquals(System.currentTimeMillis(), ts.getServerDate().getTime(), 2000);
    }
}
