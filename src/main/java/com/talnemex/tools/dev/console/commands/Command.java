package com.talnemex.tools.dev.console.commands;

/** A developer console command; parameter is the text after the command word, or null. */
public interface Command {
    void run(String parameter);
}
