/*
 * Receives each log event by level, as a tag and a message string.
 */
package com.talnemex.utils.log;

public interface ILogEventsListener {
    void d(String tag, String msg);

    void i(String tag, String msg);

    void e(String tag, String msg);

    void v(String tag, String msg);

    void w(String tag, String msg);
}
