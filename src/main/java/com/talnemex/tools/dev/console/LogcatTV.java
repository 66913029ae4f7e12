package com.talnemex.tools.dev.console;

/** The marker that a log sent on request ("sf" command) is reported under. */
public class LogcatTV extends Throwable {
    public LogcatTV() {
        super("Logcat");
    }
}
