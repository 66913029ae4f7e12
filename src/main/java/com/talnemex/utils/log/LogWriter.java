/*
 * Keeps the most recent 1024 log events in memory as a ring buffer and renders them as text on
 * demand. Each level method wraps its arguments in an immutable LogEvent stamped with the current
 * time and stores it under the object's lock, overwriting the oldest slot once the buffer is full.
 * appendLogs raises a volatile flag that makes concurrent writers drop their events. It then walks
 * the buffer oldest-first and formats each event with a per-thread date formatter and a shared,
 * reused Date.
 */
package com.talnemex.utils.log;

import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class LogWriter implements ILogEventsListener{

    /**
     * 2^10 = 1024, a power of two, because slots are chosen by masking the index with CAPACITY -
     * 1.
     */
    private static final int CAPACITY = (int) Math.pow(2d, 10d);
    /**
     * SimpleDateFormat is not thread-safe, so each thread gets its own instance. Times are shown
     * as month-day and time with milliseconds in the device's default zone.
     */
    private static final ThreadLocal<SimpleDateFormat> DATE_FORMATTER = new ThreadLocal<SimpleDateFormat>() {
        @Override
        protected SimpleDateFormat initialValue() {
            final SimpleDateFormat dateFormat = new SimpleDateFormat("MM-dd' 'HH:mm:ss.SSS", Locale.US);
            dateFormat.setTimeZone(TimeZone.getDefault());
            return dateFormat;
        }
    };

    private final String mPid;
    private final LogEvent[] mEvents;
    /**
     * Running count of stored events that is never reduced; masking with mCapacityMask turns it
     * into a slot in 0..1023.
     */
    private int mCurrentIndex;
    private Date mDate;
    private int mCapacityMask;
    private volatile boolean mWriteLogsDisable;

    public LogWriter() {
        mDate  = new Date();
        mPid = "(" + android.os.Process.myPid() + "): ";
        mEvents = new LogEvent[CAPACITY];
        mCapacityMask = CAPACITY - 1;
        // If capacity is not positive, do not cache logs
        mWriteLogsDisable = CAPACITY <= 0;
    }

    @Override
    public void d(String tag, String msg) {
        addEvent(Log.DEBUG, tag, msg);
    }

    @Override
    public void i(String tag, String msg) {
        addEvent(Log.INFO, tag, msg);
    }

    @Override
    public void e(String tag, String msg) {
        addEvent(Log.ERROR, tag, msg);
    }

    @Override
    public void v(String tag, String msg) {
        addEvent(Log.VERBOSE, tag, msg);
    }

    @Override
    public void w(String tag, String msg) {
        addEvent(Log.WARN, tag, msg);
    }

    public StringBuilder appendLogs(StringBuilder sb) {

        appendHeader(sb);
        // Lock writing logs while StringBuilder is using to generate log
        mWriteLogsDisable = true;
        // Walk the whole ring buffer starting from the oldest slot; empty slots are skipped
        synchronized (this) {
            int startFrom = mCurrentIndex;
            // Example: with mCurrentIndex 1030 the next write goes to slot 6, which holds the
            // oldest event, so the loop reads slots 6..1023 and then 0..5.
            for (int i = startFrom; i < startFrom + CAPACITY; i++) {
                appendLogEvent(mEvents[i & mCapacityMask], sb);
            }
        }
        // Unlock writing to log
        mWriteLogsDisable = false;
        return sb;
    }

    private StringBuilder appendLogEvent(LogEvent e, StringBuilder sb) {
        if (e == null) {
            return sb;
        }
        // mDate is reused instead of allocated for each line; here it is only reached from inside
        // the synchronized block in appendLogs.
        mDate.setTime(e.timestamp);
        // Produces lines such as "<time> D/MyTag(1234): text", with "NULL" standing in for a
        // missing tag or message.
        sb.append(DATE_FORMATTER.get().format(mDate))
                .append(" ")
                .append(getTypeString(e.type))
                .append(e.tag == null ? "NULL" : e.tag).append(mPid)
                .append(e.message != null ? e.message : "NULL")
                .append("\n");
        return sb;
    }

    private StringBuilder appendHeader(StringBuilder sb) {
        sb.append("\n\n===================================\n\n");
        sb.append("\n=============").append("Log Writer").append("============\n\n");
        sb.append("\n===================================\n\n");
        return sb;
    }

    private void addEvent(int type, String tag, String msg) {
        // Events that arrive while appendLogs is running are discarded, not queued.
        if (mWriteLogsDisable) {
            return;
        }
        // The event is built outside the lock, so the critical section is a single array store.
        final LogEvent machineEvent = new LogEvent(System.currentTimeMillis(), type, tag, msg);
        synchronized (this) {
            mEvents[mCurrentIndex++ & mCapacityMask] = machineEvent;
        }
    }

    private static String getTypeString(int type) {
        String typeString;
        switch (type) {
            case Log.VERBOSE:
                typeString = "V/";
                break;
            case Log.DEBUG:
                typeString = "D/";
                break;
            case Log.INFO:
                typeString = "I/";
                break;
            case Log.WARN:
                typeString = "W/";
                break;
            case Log.ERROR:
                typeString = "E/";
                break;
            default:
                // Any level other than the five handled, for example Log.ASSERT, is labelled
                // "WTF/".
                typeString = "WTF/";
        }
        return typeString;
    }

    private final static class LogEvent {

        private final int type;
        private final long timestamp;
        private final String tag;
        private final String message;

        public LogEvent(long timestamp, int type, String tag, String message) {
            this.timestamp = timestamp;
            this.type = type;
            this.tag = tag;
            this.message = message;
        }

    }
}
