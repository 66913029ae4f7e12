package com.talnemex.utils.log;

/** Keeps the latest log events in memory (LogWriter) for the feedback and log reports. */
public class MemoryLogger implements ILogger {
    private static final MemoryLogger INSTANCE = new MemoryLogger();
    private final LogWriter mLogWriter = new LogWriter();

    public static MemoryLogger getInstance() {
        return INSTANCE;
    }

    public LogWriter getLogWriter() {
        return mLogWriter;
    }

    @Override
    public ILogEventsListener getEventsListener() {
        return mLogWriter;
    }
}
