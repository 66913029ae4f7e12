/*
 * Parses console input of the form "#token value" and dispatches it to commands registered by
 * token in one shared instance. processCommand splits the input and calls runCommand. Only if no
 * command matches does it try handleDeprecatedCommand, which recognizes the old "value#token" form
 * and reports it instead of running it.
 */
package com.talnemex.tools.dev.console;

import com.talnemex.tools.dev.console.commands.Command;

import java.util.HashMap;

public class DevConsole {

    private static DevConsole sInstance;

    private final HashMap<String, Command> mCommands = new HashMap<>();
    private DeprecatedSyntaxHandler mDeprecatedSyntaxHandler = new DeprecatedSyntaxNotifier();

    private DevConsole() {
    }

    public static DevConsole getInstance() {
        if (sInstance == null) {
            sInstance = new DevConsole();
        }
        return sInstance;
    }

    /**
     * A later registration with the same token replaces the earlier command. Returns this so
     * registrations can be chained.
     */
    public DevConsole registerCommand(String commandToken, Command command) {
        mCommands.put(commandToken, command);
        return this;
    }

    public boolean processCommand(String input) {
        return processCommand(input, true);
    }

    /**
     * Returns true when a command ran or deprecated syntax was reported. Input must start with "#"
     * and have at least one more character. The split is at the first space, so "#url a b" gives
     * token "url" and value "a b", while "#url" gives value null.
     */
    boolean processCommand(String input, boolean handleDeprecated) {
        boolean result = false;
        if (input != null && input.startsWith("#") && input.length() > 1) {
            final String command = input.substring(1);
            String value = null;
            String commandToken = command;
            final int index = command.indexOf(" ");
            // Because the test is index > 0, a leading space as in "# x" is not a separator, and
            // the whole text " x" becomes the token.
            if (index > 0) {
                commandToken = command.substring(0, index);
                value = command.substring(index + 1, command.length());
            }
            // The deprecated check receives the full text after "#", not just the token.
            result = runCommand(commandToken, value) || (handleDeprecated && handleDeprecatedCommand(command));
        }
        return result;
    }

    public boolean runCommand(String command, String value) {
        final Command cmd = mCommands.get(command);
        if (cmd != null) {
            cmd.run(value);
            return true;
        }
        return false;
    }

    public boolean handleDeprecatedCommand(String input) {
        if (mDeprecatedSyntaxHandler == null) {
            return false;
        }
        // Accepts "value#token" with an optional trailing "#". For example, "#foo#url#" arrives
        // here as "foo#url#", is trimmed to "foo#url", and splits at the last "#" into value "foo"
        // and token "url". The command is not run; the handler is told the new form "#url foo" and
        // true is returned.
        if (input.endsWith("#")) {
            input = input.substring(0, input.length() - 1);
        }
        final int index = input.lastIndexOf("#");
        // index > 0 requires a non-empty value before the "#".
        if (index > 0) {
            final String command = input.substring(index + 1, input.length());
            final String value = input.substring(0, index);
            if (mCommands.containsKey(command)) {
                mDeprecatedSyntaxHandler.notifyDeprecated("#" + command + " " + value);
                return true;
            }
        }
        return false;
    }
}
