package com.garronex.findthedifferencesfunnyphotos.ui.general;

import android.os.SystemClock;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.text.SimpleDateFormat;
import java.util.TimeZone;

/**
 * One-shot SNTP client. The time fields hold meaningful values only after requestTime returns
 * true.
 */
public class SNTPClient {
    /**
     * Provided request listener
     */
    private Listener listener;

    SNTPClient(Listener listener) {
        this.listener = listener;
    }

    /**
     * SNTP Request Callback Interface
     */
    public interface Listener
    {
        /**
         * Called on the worker thread started by getDate, not on the main thread.
         */
        public abstract void onTimeReceived(final String date);
        public abstract void onError(final Exception ex);
    }

    public static final String TAG = "GOOGLE_SntpClient";

    private static final int NTP_PORT = 123;
    private static final int NTP_MODE_CLIENT = 3;
    private static final int NTP_VERSION = 3;

    // Number of seconds between Jan 1, 1900 and Jan 1, 1970
    // 70 years plus 17 leap days
    private static final long OFFSET_1900_TO_1970 = ((365L * 70L) + 17L) * 24L * 60L * 60L;

    // system time computed from NTP server response
    private long mNtpTime;

    // reference time (value of SystemClock.elapsedRealtime())
    // as recorded at the device
    private long mNtpTimeReference;

    // round trip time in milliseconds
    private long mRoundTripTime;

    /**
     * A bare 48-byte NTP header. Each timestamp takes 8 bytes: 4 for whole seconds, then 4 for the
     * fraction.
     */
    private static final int NTP_PACKET_SIZE = 48;

    // NTP fields
    private static final int ORIGINATE_TIME_OFFSET = 24;
    private static final int RECEIVE_TIME_OFFSET = 32;
    private static final int TRANSMIT_TIME_OFFSET = 40;
    private static final int REFERENCE_TIME_OFFSET = 16;

    /**
     * Blocks for up to timeout ms on receive. Any exception goes to the listener's onError, returns
     * false and leaves the previous field values unchanged.
     */
    public boolean requestTime(String host, int timeout) {
        DatagramSocket socket = null;
        try {
            socket = new DatagramSocket();
            socket.setSoTimeout(timeout);
            final InetAddress address = InetAddress.getByName(host);
            byte[] buffer = new byte[NTP_PACKET_SIZE];
            // The first byte written below is 3 | (3 << 3) = 27, meaning version 3 in client mode.
            final DatagramPacket packet = new DatagramPacket(buffer, buffer.length, address, NTP_PORT);

            // Set mode NTP_MODE_CLIENT and NTP_VERSION
            buffer[0] = NTP_MODE_CLIENT | (NTP_VERSION << 3);

            // Get current system time
            long requestTicks =  System.currentTimeMillis();
            // elapsedRealtime is monotonic, so a wall-clock change during the request does not
            // distort the elapsed time.
            long requestTime = SystemClock.elapsedRealtime();

            // Write current system time into buffer as Transmit Timestamp
            writeTimeStamp(buffer, TRANSMIT_TIME_OFFSET, requestTicks);

            // Send packet to server
            socket.send(packet);

            // Receive server response into the same buffer
            socket.receive(new DatagramPacket(buffer, buffer.length));

            // Get response time
            long responseTime = SystemClock.elapsedRealtime();

            // Calculate elapsed time
            long elapsedTime = responseTime - requestTime;

            // Add calculated elapsed time to given requestTicks time
            long calculatedResponseTicks = requestTicks + elapsedTime;

            // Read time stamps from packet response buffer
            long originateTime = readTimeStamp(buffer, ORIGINATE_TIME_OFFSET);
            // The server echoes our transmit stamp as originate. For example, originate 1000,
            // receive 1600, transmit 1610 and local receipt 1220 give an offset of (600 + 390) / 2
            // = 495, so the NTP time is 1715. The round trip is 220 - 10 = 210.
            long receiveTime = readTimeStamp(buffer, RECEIVE_TIME_OFFSET);
            long transmitTime = readTimeStamp(buffer, TRANSMIT_TIME_OFFSET);

            // Clock offset formula:
            // OUT: ClockOffset = ((Server Receive Time - Client Transmit Time) + (Server Transmit Time - Client Receive Time)) / 2
            // IN: ClockOffset = ((Receive Time - Originate Time) + (Transmit Time - Destination Time)) / 2

            // Calculate clock offset
            long clockOffset = ((receiveTime - originateTime) + (transmitTime - calculatedResponseTicks)) / 2;

            // Set local ntp time
            this.mNtpTime = calculatedResponseTicks + clockOffset;

            // Current time can later be taken as mNtpTime plus the elapsedRealtime elapsed since
            // this reference.
            this.mNtpTimeReference = responseTime;

            // Set local roundTripTime
            this.mRoundTripTime = (responseTime - requestTime) - (transmitTime - receiveTime);

            // everything went well, so return true
            return true;
        } catch (Exception ex) {
            // request failed
            listener.onError(ex);
        } finally {
            // Closes the socket on success and failure alike.
            if (socket != null) {
                socket.close();
            }
        }

        // Request failed
        return false;
    }

    /*
     * Returns the time computed from the NTP transaction
     *
     * @return time value computed from NTP server response
     */
    public long getNtpTime()
    {
        return mNtpTime;
    }

    /*
     * Returns the reference clock value (value of SystemClock.elapsedRealtime())
     * corresponding to the NTP time
     */
    public long getNtpTimeReference()
    {
        return mNtpTimeReference;
    }

    /*
     * Returns the round trip time of the NTP transaction
     */
    public long getRoundTripTime()
    {
        return mRoundTripTime;
    }

    /**
     * Reads an unsigned 32 bit big endian number from the given offset in the buffer.
     */
    private long read32(byte[] buffer, int offset) {
        // Maps each signed byte to 0..255, e.g. -16 becomes 240, so the result spans 0..2^32-1.
        byte b0 = buffer[offset];
        byte b1 = buffer[offset+1];
        byte b2 = buffer[offset+2];
        byte b3 = buffer[offset+3];

        // convert signed bytes to unsigned values
        int i0 = (((b0 & 0x80) == 0x80) ? (b0 & 0x7F) + 0x80 : b0);
        int i1 = (((b1 & 0x80) == 0x80) ? (b1 & 0x7F) + 0x80 : b1);
        int i2 = (((b2 & 0x80) == 0x80) ? (b2 & 0x7F) + 0x80 : b2);
        int i3 = (((b3 & 0x80) == 0x80) ? (b3 & 0x7F) + 0x80 : b3);

        return ((long)i0 << 24) + ((long)i1 << 16) + ((long)i2 << 8) + (long)i3;
    }

    /**
     * Reads the NTP time stamp at the given offset in the buffer and returns
     * it as a system time (milliseconds since January 1, 1970).
     */
    private long readTimeStamp(byte[] buffer, int offset) {
        long seconds = read32(buffer, offset);
        long fraction = read32(buffer, offset + 4);
        // Seconds of 2,208,988,800 (25,567 days of 86,400 s) map to 0, and a fraction of
        // 0x80000000 adds 500 ms. Sub-millisecond parts are truncated.
        return ((seconds - OFFSET_1900_TO_1970) * 1000) + ((fraction * 1000L) / 0x100000000L);
    }

    /**
     * Writes system time (milliseconds since January 1, 1970) as an NTP time stamp
     * at the given offset in the buffer
     */
    private void writeTimeStamp(byte[] buffer, int offset, long time) {
        // Inverse of readTimeStamp: 250 ms becomes the fraction 250 × 2^32 / 1000 = 1,073,741,824.
        long seconds = time / 1000L;
        long milliseconds = time - seconds * 1000L;
        seconds += OFFSET_1900_TO_1970;

        // write seconds in big endian format
        buffer[offset++] = (byte)(seconds >> 24);
        buffer[offset++] = (byte)(seconds >> 16);
        buffer[offset++] = (byte)(seconds >> 8);
        buffer[offset++] = (byte)(seconds >> 0);

        long fraction = milliseconds * 0x100000000L / 1000L;
        // write fraction in big endian format
        buffer[offset++] = (byte)(fraction >> 24);
        buffer[offset++] = (byte)(fraction >> 16);
        // Only the top three fraction bytes carry the time; the last byte is random.
        buffer[offset++] = (byte)(fraction >> 8);
        // low order bits should be random data
        buffer[offset++] = (byte)(Math.random() * 255.0);
    }

    /**
     * The time server that getDate asks; a test or a run points it at this machine.
     */
    public static String timeServerHost = "time.google.com";

    /**
     * Starts a new thread, and the listener runs on it: onTimeReceived on success, onError on a failed
     * request.
     */
    public static void getDate(TimeZone timeZone, Listener listener)
    {
        new Thread(new Runnable() {
            public void run() {
                SNTPClient client = new SNTPClient(listener);
                if (client.requestTime(timeServerHost, 5000))
                {
                    long now = client.getNtpTime();
                    SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd");
                    sf.setTimeZone(timeZone);
                    String sNow = sf.format(now);
                    listener.onTimeReceived(sNow);
                }
            }
        }).start();
    }
}
