package com.talnemex.tools.dev.console;

/** Told of a command written in the old "value#command" form, with its new form. */
public interface DeprecatedSyntaxHandler {
    void notifyDeprecated(String command);
}
