/*
 * Runs the first string as a process, writes the remaining strings to its standard input one per
 * line, and returns its output lines as read by IoUtils.readStrings. Any exception, including one
 * from an empty commands array, gives an empty array.
 */
package ru.valvonex.utils;

import java.io.PrintWriter;
import java.util.Collection;

public final class ShellUtils {

  public static String[] getShellExecOutput(final String... commands) {
    Process process = null;
    try {
      // Runtime.exec with one string splits it on whitespace into a program and its arguments.
      process = Runtime.getRuntime().exec(commands[0]);
      if (commands.length > 1) {
        PrintWriter writer = null;
        try {
          writer = new PrintWriter(process.getOutputStream());
          for (int i = 1; i < commands.length; i++) {
            writer.println(commands[i]);
          }
          writer.flush();
        } catch (Exception e) {
          e.printStackTrace();
        } finally {
          if (writer != null) {
            // Closing standard input signals end of input, which lets a shell exit after the last
            // command.
            writer.close();
          }
        }
      }
      final Collection<String> ss = IoUtils.readStrings(process.getInputStream(), true);
      String[] result = new String[ss.size()];
      ss.toArray(result);
      return result;
    } catch (final Exception ex) {
      ex.printStackTrace();
      return new String[0];
    } finally {
      destroyProcess(process);
    }
  }

  private static void destroyProcess(final Process process) {
    if (process != null) {
      try {
        // exitValue throws IllegalThreadStateException while the process still runs, so only a
        // live process is destroyed.
        process.exitValue();
      } catch (IllegalThreadStateException e) {
        try {
          process.destroy();
        } catch (Exception destroyException) {
          destroyException.printStackTrace();
        }
      }
    }
  }
}
