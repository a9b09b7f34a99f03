/*
 * Sends one UDP request per requestTime call, reads three timestamps from the reply and computes
 * the network time as the local receive time plus the averaged clock offset. The result is kept
 * together with the elapsedRealtime tick at which the reply arrived, so a caller can extrapolate
 * the current network time from the tick difference. On failure the fields keep their earlier
 * values.
 */
package com.renratro.android.util.ntp;

import android.os.SystemClock;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;

import net.sf.microlog.core.Logger;
import net.sf.microlog.core.LoggerFactory;

/**
 * Queries a single SNTP server and keeps the time it reported.
 */
public class SntpClient {
    private static Logger log = LoggerFactory.a(SntpClient.class);
    private long networkTime;
    private long elapsedAtSync;
    private long roundTripDelay;

    /**
     * Any exception, such as an unknown host or no reply within timeout ms, is logged and yields
     * false. The socket is closed in every case.
     */
    public boolean requestTime(String host, int timeout) {
        boolean success = false;
        DatagramSocket socket = null;

        try {
            socket = new DatagramSocket();
            socket.setSoTimeout(timeout);

            InetAddress address = InetAddress.getByName(host);
            byte[] buffer = new byte[48];
            DatagramPacket request = new DatagramPacket(buffer, buffer.length, address, 123);

            buffer[0] = 27;

            long requestTime = System.currentTimeMillis();
            long requestTicks = SystemClock.elapsedRealtime();

            writeTimestamp(buffer, 40, requestTime);
            socket.send(request);

            DatagramPacket response = new DatagramPacket(buffer, buffer.length);
            socket.receive(response);

            long responseTicks = SystemClock.elapsedRealtime();
            // Derives the receive time from the monotonic tick delta instead of reading the wall
            // clock again, so a clock change during the exchange cannot skew it.
            long responseTime = requestTime + (responseTicks - requestTicks);
            long originateTime = readTimestampMillis(buffer, 24);
            long receiveTime = readTimestampMillis(buffer, 32);
            long transmitTime = readTimestampMillis(buffer, 40);

            // Example: originate 1000, receive 1060, transmit 1062 and response 1022 give
            // ((1062-1022)+(1060-1000))/2 = 50, so networkTime = 1072 and the round-trip delay is
            // 22 - 2 = 20.
            networkTime = ((transmitTime - responseTime) + (receiveTime - originateTime)) / 2 + responseTime;
            elapsedAtSync = responseTicks;
            roundTripDelay = (responseTicks - requestTicks) - (transmitTime - receiveTime);

            success = true;
        } catch (Exception e) {
            log.c("Error while getting network time: " + e.getMessage());
        } finally {
            if (socket != null) {
                socket.close();
            }
        }
        return success;
    }

    public long getNetworkTime() {
        return networkTime;
    }

    public long getElapsedAtSync() {
        return elapsedAtSync;
    }

    private long readTimestampMillis(byte[] buffer, int offset) {
        long seconds = read(buffer[offset], buffer[offset + 1], buffer[offset + 2], buffer[offset + 3]);
        long fraction = read(buffer[offset + 4], buffer[offset + 5], buffer[offset + 6], buffer[offset + 7]);
        // The fraction is a 32-bit share of a second, so 0x80000000 gives 2147483648 * 1000 / 2^32
        // = 500 ms. The constant subtracted here is the same one writeTimestamp adds.
        return ((seconds - 0x83AA7E80L) * 1000 + (fraction * 1000L) / 0x100000000L);
    }

    private long read(byte val1, byte val2, byte val3, byte val4) {
        // Each byte is widened as unsigned: with the high bit set, (v & 0x7f) + 0x80 equals v &
        // 0xff, so byte -1 becomes 255. The four values are then combined big-endian.
        return ((long) (((val1) & 0x80) == 0x80 ? ((val1) & 0x7f) + 0x80 : (val1)) << 24) +
            ((long) (((val2) & 0x80) == 0x80 ? ((val2) & 0x7f) + 0x80 : (val2)) << 16) +
            ((long) (((val3) & 0x80) == 0x80 ? ((val3) & 0x7f) + 0x80 : (val3)) << 8) +
            (((val4) & 0x80) == 0x80 ? ((val4) & 0x7f) + 0x80 : (val4));
    }

    private void writeTimestamp(byte[] buffer, int offset, long time) {
        long seconds = time / 1000L;
        long milliseconds = time - seconds * 1000L;
        seconds += 0x83AA7E80L;

        int idx = offset;
        buffer[idx++] = (byte)(seconds >> 24);
        buffer[idx++] = (byte)(seconds >> 16);
        buffer[idx++] = (byte)(seconds >> 8);
        buffer[idx++] = (byte)(seconds >> 0);

        // Only the top three fraction bytes come from the milliseconds, so 500 ms gives 80 00 00.
        // The last byte is a random value from 0 to 254.
        long fraction = milliseconds * 0x100000000L / 1000L;
        buffer[idx++] = (byte)(fraction >> 24);
        buffer[idx++] = (byte)(fraction >> 16);
        buffer[idx++] = (byte)(fraction >> 8);

        buffer[idx++] = (byte)(Math.random() * 255.0);
    }
}
