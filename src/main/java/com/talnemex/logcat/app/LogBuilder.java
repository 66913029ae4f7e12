package com.talnemex.logcat.app;

/**
 * Chains appends into one StringBuilder that starts with a log header. Each add method appends a
 * section and returns this builder, and commit hands back the same StringBuilder rather than a
 * copy.
 */
public class LogBuilder {

    private final StringBuilder mBuilder;

    public LogBuilder(int capacity, String logHeader) {
        mBuilder = new StringBuilder(capacity);
        mBuilder.append(logHeader);
    }

    public LogBuilder addProps() {
        LogCatUtil.addProps(mBuilder);
        return this;
    }

    public LogBuilder addLogCatMain() {
        LogCatUtil.getLogCatMain(mBuilder);
        return this;
    }

    public LogBuilder addDivider() {
        mBuilder.append("\n===================================\n\n");
        return this;
    }

    public LogBuilder addLogCatSys() {
        LogCatUtil.getLogCatSys(mBuilder);
        return this;
    }

    public StringBuilder commit() {
        return mBuilder;
    }
}
