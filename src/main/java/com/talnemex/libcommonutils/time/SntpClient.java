/*
 * Takes one SNTP sample: it sends a client packet over UDP, times the round trip on the monotonic
 * clock and derives the server's time from the four timestamps. A successful requestTime
 * overwrites both fields together, and a failed one leaves the last values, so the two getters
 * always stay a matching pair (zero before any success). The current server time is getNtpTime() +
 * elapsedRealtime() - getNtpTimeReference().
 */
package com.talnemex.libcommonutils.time;

import android.os.SystemClock;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;

/**
 * Asks an NTP server for the time (SNTP, RFC 4330). After a successful requestTime, getNtpTime
 * is the server's time at the moment getNtpTimeReference (elapsedRealtime) was taken.
 */
public class SntpClient {
    private static final int NTP_PORT = 123;
    private static final int NTP_PACKET_SIZE = 48;
    private static final int NTP_MODE_CLIENT = 3;
    private static final int NTP_VERSION = 3;
    private static final int TRANSMIT_TIME_OFFSET = 40;
    private static final int RECEIVE_TIME_OFFSET = 32;
    private static final int ORIGINATE_TIME_OFFSET = 24;
    /** Seconds from 1900 (NTP's epoch) to 1970. */
    private static final long OFFSET_1900_TO_1970 = ((365L * 70L) + 17L) * 24L * 60L * 60L;

    private long mNtpTime;
    private long mNtpTimeReference;

    public boolean requestTime(String host, int timeoutMs) {
        try (DatagramSocket socket = new DatagramSocket()) {
            socket.setSoTimeout(timeoutMs);
            final byte[] buffer = new byte[NTP_PACKET_SIZE];
            final DatagramPacket request = new DatagramPacket(buffer, buffer.length, InetAddress.getByName(host), NTP_PORT);
            // The first byte is 3 | (3 << 3) = 27: client mode in the low three bits, version 3 in
            // the next three, and a leap indicator of zero.
            buffer[0] = NTP_MODE_CLIENT | (NTP_VERSION << 3);
            final long requestTime = System.currentTimeMillis();
            // The round trip is measured on elapsedRealtime, so a change to the wall clock during
            // the wait cannot skew it.
            final long requestTicks = SystemClock.elapsedRealtime();
            writeTimeStamp(buffer, TRANSMIT_TIME_OFFSET, requestTime);
            socket.send(request);

            // The reply is read into the same buffer, so the timestamps below are the server's.
            // Its originate field echoes the transmit time written above.
            final DatagramPacket response = new DatagramPacket(buffer, buffer.length);
            socket.receive(response);
            final long responseTicks = SystemClock.elapsedRealtime();
            final long responseTime = requestTime + (responseTicks - requestTicks);

            final long originateTime = readTimeStamp(buffer, ORIGINATE_TIME_OFFSET);
            final long receiveTime = readTimeStamp(buffer, RECEIVE_TIME_OFFSET);
            final long transmitTime = readTimeStamp(buffer, TRANSMIT_TIME_OFFSET);
            // Offset ((T2 - T1) + (T3 - T4)) / 2: with T1 1000, T2 1600, T3 1610 and T4 1030 it is
            // (600 + 580) / 2 = 590, so mNtpTime becomes 1620.
            final long clockOffset = ((receiveTime - originateTime) + (transmitTime - responseTime)) / 2;
            mNtpTime = responseTime + clockOffset;
            mNtpTimeReference = responseTicks;
            return true;
        } catch (Exception e) {
            // Timeouts, unknown hosts and socket errors all end here.
            return false;
        }
    }

    public long getNtpTime() {
        return mNtpTime;
    }

    public long getNtpTimeReference() {
        return mNtpTimeReference;
    }

    private static long read32(byte[] buffer, int offset) {
        return ((buffer[offset] & 0xFFL) << 24) | ((buffer[offset + 1] & 0xFFL) << 16)
                | ((buffer[offset + 2] & 0xFFL) << 8) | (buffer[offset + 3] & 0xFFL);
    }

    private static long readTimeStamp(byte[] buffer, int offset) {
        final long seconds = read32(buffer, offset);
        final long fraction = read32(buffer, offset + 4);
        // A fraction of 0x80000000 reads as 500 ms.
        return ((seconds - OFFSET_1900_TO_1970) * 1000) + ((fraction * 1000L) / 0x100000000L);
    }

    private static void writeTimeStamp(byte[] buffer, int offset, long time) {
        final long seconds = time / 1000L + OFFSET_1900_TO_1970;
        final long fraction = (time % 1000L) * 0x100000000L / 1000L;
        for (int i = 3; i >= 0; i--) {
            buffer[offset + 3 - i] = (byte) (seconds >> (i * 8));
            buffer[offset + 7 - i] = (byte) (fraction >> (i * 8));
        }
    }
}
