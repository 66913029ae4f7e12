package com.talnemex.utils.log;

/** A log destination registered with LogTv; a null listener means it takes no events now. */
public interface ILogger {
    ILogEventsListener getEventsListener();
}
