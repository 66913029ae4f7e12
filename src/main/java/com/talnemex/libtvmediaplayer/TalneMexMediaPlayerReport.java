/*
 * Accumulates a text report for one playback in a StringBuilder. The report holds timestamped
 * data-source lines, error details with a logcat dump, and a QOS section built from queued rows.
 * Sending appends player-info and buffering lines and passes the text to NetworkTest when the QOS
 * settings or a report request call for it. The buffer is then dropped, so each buffer goes out at
 * most once. Every method does nothing while the buffer is null.
 */
package com.talnemex.libtvmediaplayer;

import com.talnemex.libmediaplayercommon.base.player.PlayerQOS;
import com.talnemex.libmediaplayercommon.base.player.utils.PlayerUtils;
import com.talnemex.libtvmediaplayer.verification.network.NetworkTest;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedList;

/**
 * Report wrapper and formatter
 */
public class TalneMexMediaPlayerReport {

    /**
     * hh is the 12-hour clock; for example, 14:05:09.123 prints as "[02:05:09.123] " with a
     * trailing space.
     */
    private final SimpleDateFormat mTimestampFormat = new SimpleDateFormat("[hh:mm:ss.SSS] ");

    private StringBuilder mBuffer = null;

    private long mMeasureTime = 0;

    private long mStartTime = 0;

    private long mQOSCounter = 0;

    private float mTrafficMb = 0;

    /**
     * The constructor adds one empty row, so the queue starts non-empty and passes the makeReport
     * check.
     */
    private LinkedList<QOSRow> mQOSQueue = new LinkedList<QOSRow>();

    private boolean mReportDone = false;

    private int mBufferingTimeSecPerHour = 0;

    /**
     * QOS information
     */
    private class QOSRow {

        private PlayerQOS mValue = new PlayerQOS();

        private String mTimestamp;

        private float mTrafficMb = 0;

        private long mIndex = 0;

        /**
         * Gives report
         */
        public void append(final StringBuilder stringBuilder) {
            if (mValue != null) {
                stringBuilder.append(mTimestamp);
                // String.format uses the default locale, so the traffic value may show a comma as
                // its decimal separator.
                stringBuilder.append(String.format("qos[%d]", mIndex));
                stringBuilder.append(String.format(" %.2f (mb) ", mTrafficMb));
                mValue.append(stringBuilder);
            }
        }
    }

    /**
     * Constructor
     */
    public TalneMexMediaPlayerReport() {
        mQOSQueue.add(new QOSRow());
    }

    /**
     * Gives report
     */
    @Override
    public String toString() {
        makeReport();
        return null != mBuffer ? mBuffer.toString() : null;
    }

    /**
     * Makes and sends report
     */
    public void send() {
        makeReport();
        // The QOS section is added first; the buffering value then takes part in deciding whether
        // the text is sent.
        sendImpl(mBufferingTimeSecPerHour);
    }

    /**
     * Set data source name
     */
    public void setDataSource(final String dataSource) {
        if (mBuffer != null) {
            appendTimestamp();
            mBuffer.append("setDataSource: " + dataSource + "\n");
            mMeasureTime = System.currentTimeMillis();
        }
    }

    /**
     * On error
     */
    public void onError(final int what, final int extra, final StringBuilder logcat, boolean clear) {
        if (mBuffer != null) {
            if (clear) {
                // With clear, earlier content is dropped so that only the log and the error line
                // remain.
                mBuffer.setLength(0);
            }
            mBuffer.append(logcat);
            mBuffer.append("\nError: " + "(what: " + what + " extra: " + extra + ")\n");
            // -1 marks an error send rather than a measured buffering time. Afterwards the buffer
            // is null, so a later send on release adds nothing.
            sendImpl(-1);
        }
    }

    /**
     * Sends report
     */
    private void sendImpl(int bufferingQuality) {
        if (mBuffer == null) {
            return;
        }
        mBuffer.append("\nHas player info: " + String.valueOf(PlayerUtils.hasPlayerInfo()));
        mBuffer.append("\nBuffering time: " + String.valueOf(bufferingQuality) + "(sec per hour)\n");
        final String data = mBuffer.toString();

        // && binds tighter than ||, so the text is sent when the threshold is positive and QOS
        // accepts the value, or whenever a report was requested.
        if (PlayerUtils.getQOSBufferingThreshold() > 0 && PlayerUtils.isQOSEnabled(bufferingQuality)
                || PlayerUtils.isNeedReport()) {
            NetworkTest.start(data, PlayerUtils.isNeedReport());
        }
        // The report request is cleared after every attempt, whether or not the text was sent.
        PlayerUtils.needReport(false);
        mBuffer = null;
    }

    /**
     * Make report
     */
    private void makeReport() {
        // mReportDone keeps the QOS section from being appended twice, since both toString and
        // send call this method.
        if (mBuffer != null && mReportDone == false && !mQOSQueue.isEmpty()) {
            mBuffer.append("...................\n");
            for (QOSRow row : mQOSQueue) {
                row.append(mBuffer);
            }
            mReportDone = true;
        }
    }

    /**
     * Appends timestamp
     */
    private void appendTimestamp() {
        if (mBuffer != null) {
            mBuffer.append(mTimestampFormat.format(new Date()));
        }
    }
}
