/*
 * Routes log calls through global static switches (isDisableAllLogs, isLoging, isLogingSpec,
 * MIN_PRIORITY, sPriority) checked on the calling thread, then queues the actual write as a
 * Runnable on one unbounded queue drained in order by a single background thread. Android Log
 * output, AppLogger records and device-parameter uploads therefore happen off the caller.
 * writeLogcatToFabric instead runs synchronously and must be off the main thread. buildAppLog
 * assembles a byte-bounded report from logcat and the app log database, using header and footer
 * sizes precomputed in the static initializer.
 */
package ru.valvonex.logging;

import android.util.Log;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import ru.valvonex.logging.applog.AppLogger;
import ru.valvonex.logging.applog.ILogDatabase;
import ru.valvonex.models.LogMode;
import ru.valvonex.tools.EventBus;
import ru.valvonex.tools.NamedThreadFactory;
import ru.valvonex.utils.Analytics;
import ru.valvonex.utils.ArrayUtils;
import ru.valvonex.utils.Assert;
import ru.valvonex.utils.BuildConfigUtils;
import ru.valvonex.utils.ExceptionsUtils;
import ru.valvonex.utils.ShellUtils;
import ru.valvonex.utils.ThreadUtils;

public final class L {

    /**
     * Compared three ways: the String and Throwable error forms and d(String) need exactly 0, the
     * Object varargs forms need 0 or less, and the priority forms of d and dTag need priority >=
     * MIN_PRIORITY; so -1 enables the varargs forms but silences the others.
     */
    public static int MIN_PRIORITY;

    /**
     * hh is the 12-hour clock with no AM/PM marker, so 01 can mean either 1 o'clock. The shared
     * instance is reached only from tasks on the single logger thread, which keeps this
     * non-thread-safe formatter on one thread.
     */
    private static final SimpleDateFormat SIMPLE_DATE_FORMAT = new SimpleDateFormat("hh:mm:ss.SSS");

    private static final String[] LOGCAT_TIME_FILTER_SHELL_COMMAND =
            new String[]{"logcat", "-t"};

    private static final int LOG_APP_HEADER_AND_FOOTER_SIZE;
    private static final int LOG_ADB_HEADER_AND_FOOTER_SIZE;
    private static final int LOG_PARTS_SEPARATOR_SIZE;

    static {
        // These pieces mirror the literals in buildAppLog: a section opens with header + label +
        // footer and closes with header + mirrored label + footer, and footer equals header, so
        // each size is four header lengths plus 20 bytes for the two 10-character labels; editing
        // a literal in only one place breaks the byte budget.
        String header = "\r\n------------------------------------------------------------------------\r\n";
        String body = "applog";
        String footer = "\r\n------------------------------------------------------------------------\r\n";
        LOG_APP_HEADER_AND_FOOTER_SIZE = (header + body + " >>>" + footer).getBytes().length
                + (header + "<<< " + body + footer).getBytes().length;

        body = "adblog";
        LOG_ADB_HEADER_AND_FOOTER_SIZE = (header + body + " >>>" + footer).getBytes().length
                + (header + "<<< " + body + footer).getBytes().length;

        // Four CRLF pairs, 8 bytes, the same separator addLog writes between sections.
        LOG_PARTS_SEPARATOR_SIZE = "\r\n\r\n\r\n\r\n".getBytes().length;
    }

    public static boolean isDisableAllLogs = false;
    public static boolean isLoging = true;
    public static boolean isLogingSpec = true;
    public static boolean isLogingInfo = true;
    /**
     * l(priority, ...) runs only when sPriority > priority; l1 to l8 pass 0 to 7, so sPriority 3
     * enables l1, l2 and l3, and 0 disables all of them.
     */
    public static int sPriority = 0;

    /**
     * Unbounded, so scheduleLog never blocks, and tasks run one at a time in enqueue order.
     */
    private static final BlockingQueue<Runnable> TASKS_LOG_WRITE_QUEUE = new LinkedBlockingQueue<>();
    /**
     * Created and started during class initialization, so the first use of L starts it. An idle
     * poll waits up to a day; catching InterruptedException clears the interrupt status, so the
     * loop condition sees it cleared and polling resumes.
     */
    private static final Thread LOGGER_THREAD = new NamedThreadFactory("logger thread")
            .slow().startThread(() -> {
                while (!Thread.currentThread().isInterrupted()) {
                    try {
                        Assert.safelyRunTask(TASKS_LOG_WRITE_QUEUE.poll(1, TimeUnit.DAYS));
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            });

    public static void scheduleLog(final Runnable run) {
        TASKS_LOG_WRITE_QUEUE.add(run);
    }

    /**
     * Blocks on a shell command, hence the main-thread assertion; any exception from the command
     * is ignored and nothing is sent, otherwise each output line goes to Analytics.logcat in its
     * own call.
     */
    public static void writeLogcatToFabric() {
        ThreadUtils.assertNotMainThread();
        String[] out = null;
        try {
            out = ShellUtils.getShellExecOutput("logcat -d -v threadtime");
        } catch (Exception ignored) {
            //ignore
        }
        if (out != null) {
            for (final String p : out) {
                Analytics.logcat(p);
            }
        }
    }

    /**
     * Budgets are bytes per section and include that section's header, footer and separator; info
     * is prepended and not counted. With mode ALL and max 1000, logcat gets 700 and the database
     * log 300, while LOGCAT or MAPI alone gets the full 1000; logcat lines are taken newest first.
     */
    public static String buildAppLog(final int max, final LogMode mode, final ILogDatabase dataBase, final String info) {
        final StringBuilder app_log = new StringBuilder();
        app_log.append(info);
        if (mode == LogMode.ALL || mode == LogMode.LOGCAT) {
            final String[] out = ShellUtils.getShellExecOutput("logcat -d -v threadtime");
            addLog(out, true, app_log,
                    mode == LogMode.LOGCAT ? max : (int) (max * 0.7f),
                    "\r\n------------------------------------------------------------------------\r\n" +
                            "adblog >>>\r\n" +
                            "------------------------------------------------------------------------\r\n",
                    "\r\n------------------------------------------------------------------------\r\n" +
                            "<<< adblog\r\n" +
                            "------------------------------------------------------------------------\r\n",
                    LOG_ADB_HEADER_AND_FOOTER_SIZE);
        }
        if (mode == LogMode.ALL || mode == LogMode.MAPI) {
            // dataBase is read only in ALL and MAPI modes, so it must be non-null there.
            final String[] database_out = dataBase.getAppLog();
            addLog(database_out, false, app_log,
                    mode == LogMode.MAPI ? max : (int) (max * 0.3f),
                    "\r\n------------------------------------------------------------------------\r\n" +
                            "applog >>>\r\n" +
                            "------------------------------------------------------------------------\r\n",
                    "\r\n------------------------------------------------------------------------\r\n" +
                            "<<< applog\r\n" +
                            "------------------------------------------------------------------------\r\n",
                    LOG_APP_HEADER_AND_FOOTER_SIZE);
        }
        return app_log.toString();
    }

    /**
     * This method will send all exception messages and stack traces to the AppLogger
     */
    public static void e(final Exception ex) {
        if (isDisableAllLogs) {
            return;
        }
        // The exception reaches AppLogger unless isDisableAllLogs was set at call time; the stack
        // trace and e("error", ex) need isLoging or MIN_PRIORITY 0. That call checks its own
        // stricter flags and queues a second task, which uploads device parameters before Log.e.
        scheduleLog(() -> {
            AppLogger.getInstance().log(ex);
            if (isLoging || MIN_PRIORITY == 0) {
                ex.printStackTrace();
                e("error", ex);
            }
        });
    }

    /**
     * isDisableAllLogs is not checked here but inside e(String, Exception).
     */
    public static void e(String message) {
        if (isLoging && MIN_PRIORITY == 0) {
            e(message, null);
        }
    }

    /**
     * Despite the name, writes at info level under the tag UNKNOWN_CLASS.
     */
    public static void d(String message) {
        if (isDisableAllLogs) {
            return;
        }
        if (isLoging && MIN_PRIORITY == 0) {
            scheduleLog(() -> Log.i("UNKNOWN_CLASS", composeLogMessage(message).toString()));
        }
    }

    /**
     * Each lN repeats the sPriority test before calling l, and the stack frame it adds is what l's
     * index 2 relies on to reach the real caller.
     */
    public static void l1(final Object... args) {
        if(sPriority > 0) {
            l(0, args);
        }
    }

    public static void l2(final Object... args) {
        if(sPriority > 1) {
            l(1, args);
        }
    }

    public static void l3(final Object... args) {
        if(sPriority > 2) {
            l(2, args);
        }
    }

    public static void l4(final Object... args) {
        if(sPriority > 3) {
            l(3, args);
        }
    }

    public static void l5(final Object... args) {
        if(sPriority > 4) {
            l(4, args);
        }
    }

    public static void l6(final Object... args) {
        if(sPriority > 5) {
            l(5, args);
        }
    }

    public static void l7(final Object... args) {
        if(sPriority > 6) {
            l(6, args);
        }
    }

    public static void l8(final Object... args) {
        if(sPriority > 7) {
            l(7, args);
        }
    }

    public static void l(final int priority, final Object... args) {

        if (isDisableAllLogs) {
            return;
        }

        if(sPriority > priority) {
            // Time, thread and stack are captured on the calling thread so the record reflects the
            // call, not the moment the logger thread runs it.
            final long currentTimeDate = System.currentTimeMillis();
            final Thread ct = Thread.currentThread();
            // Frame 0 is l, 1 the lN wrapper, 2 its caller, 3 the caller's caller; Foo.bar calling
            // L.l3 puts Foo.bar at index 2, while a direct call to l shifts everything by one.
            final StackTraceElement[] st = new Exception().getStackTrace();
            scheduleLog(() -> {
                final DateFormat simpleDateFormat = getLogTimeFormat();
                final String currentTime = simpleDateFormat.format(new Date(currentTimeDate)) ;
                final String argsString = ArrayUtils.isEmpty(args) ? "" : ArrayUtils.toStringTrimmed(600, args);
                final StringBuilder sb = new StringBuilder();
                sb.append(ct.getId()).append('\t');
                ExceptionsUtils.appendLine(sb, st[2]);
                sb.append("\n\t\t\t\t\t\t\t\t\t\t");
                ExceptionsUtils.appendLine(sb, st[3]);
                sb.append(argsString).append('\t');
                sb.append(currentTime);
                final String message = sb.toString();
                // The tag ends in the build date and level, so l3 logs under a tag ending in .2;
                // the same text also goes to AppLogger.
                Log.i("ru.valvonex." + BuildConfigUtils.getBuildDate() + "." + priority, message);
                AppLogger.getInstance().log(message);
            });
        }

    }

    public static void ee(String message) {
        if (isDisableAllLogs) {
            return;
        }
        if (isLogingSpec && MIN_PRIORITY == 0) {
            scheduleLog(() -> Log.e("UNKNOWN_CLASS", composeLogMessage(message).toString()));
        }
    }

    public static void ee(Object... args) {
        if (isDisableAllLogs) {
            return;
        }
        // Needs MIN_PRIORITY of 0 or less and writes at info level with tag ee, while the String
        // form writes at error level.
        if (isLogingSpec && MIN_PRIORITY <= 0) {
            log("ee", args);
        }
    }

    /**
     * This method will send all exception messages and stack traces to the AppLogger
     */
    public static void ee(final Throwable ex) {
        if (isDisableAllLogs) {
            return;
        }
        // The logcat copy needs isLogingSpec and MIN_PRIORITY 0 and is a separate task queued
        // after the AppLogger one.
        scheduleLog(() -> AppLogger.getInstance().log(ex));
        if (isLogingSpec && MIN_PRIORITY == 0) {
            scheduleLog(() ->  Log.e("UNKNOWN_CLASS", composeLogMessage().toString(), ex));
        }
    }

    public static void e(Object... args) {
        if (isDisableAllLogs) {
            return;
        }
        if (isLoging && MIN_PRIORITY <= 0) {
            log("e", args);
        }
    }

    public static void d(int priority, String message) {
        if (isDisableAllLogs) {
            return;
        }
        if (isLoging) {
            // With MIN_PRIORITY 2, d(1, ...) is dropped and d(2, ...) is written at info level
            // with tag d.
            if (priority < MIN_PRIORITY) {
                return;
            } else {
                log("d", message);
            }
        }
    }

    public static void d(Object... args) {
        if (isDisableAllLogs) {
            return;
        }
        if (isLoging && MIN_PRIORITY <= 0) {
            log("d", args);
        }
    }

    @Deprecated
    public static void dTag(String tag, Object... args) {
        if (isDisableAllLogs) {
            return;
        }
        if (isLoging && MIN_PRIORITY <= 0) {
            // logDWithTag writes under its second argument, so the caller's tag becomes the
            // Android log tag.
            logDWithTag("dTag", tag, args);
        }
    }

    @Deprecated
    public static void dTag(int priority, String tag, Object... args) {
        if (isDisableAllLogs) {
            return;
        }
        if (isLoging) {
            if (priority < MIN_PRIORITY) {
                return;
            } else {
                logDWithTag("dTag", tag, args);
            }
        }
    }

    public static void e(final String message, final Exception e) {
        if (isDisableAllLogs) {
            return;
        }
        if (isLoging && MIN_PRIORITY == 0) {
            scheduleLog(() -> {
                final StringBuilder sb = composeLogMessage(message);
                if (e == null) {
                    Log.e("UNKNOWN_CLASS", sb.toString());
                } else {
                    // With an exception present, device parameters are refreshed and uploaded
                    // first; any failure there is swallowed so Log.e still runs.
                    try {
                        final EventBus ev = EventBus.getInst();
                        if (ev != null) {
                            DeviceParametersLogger.writeCrashlyticsDeviceParameters(ev.getApplicationContext());
                        }
                    } catch (Throwable ignored) {
                        //ignore
                    }
                    Log.e("UNKNOWN_CLASS", sb.toString(), e);
                }
            });
        }
    }

    public static void eTag(final String tag, final Exception e) {
        if (isDisableAllLogs) {
            return;
        }
        if (isLoging && MIN_PRIORITY == 0) {
            scheduleLog(() -> {
                // With no arguments the text is only the timestamp suffix; the exception carries
                // the detail.
                final StringBuilder sb = composeLogMessage();
                if (e == null) {
                    Log.e(tag, sb.toString());
                } else {
                    Log.e(tag, sb.toString(), e);
                }
            });
        }
    }

    private static DateFormat getLogTimeFormat() {
        return SIMPLE_DATE_FORMAT;
    }

    /**
     * Each argument is followed by a space, a Throwable also by its stack trace, then the current
     * millis in parentheses, taken when the logger thread composes it; ("a", 5) gives "a 5
     * (<millis>)", and a null argument prints as null.
     */
    private static StringBuilder composeLogMessage(Object... args) {
        final StringBuilder result = new StringBuilder();
        for (Object arg : args) {
            result.append(arg).append(" ");
            if (arg instanceof Throwable) {
                result.append(ExceptionsUtils.getStackTrace((Throwable) arg));
            }
        }
        result.append(" (").append(System.currentTimeMillis()).append(')');
        return result;
    }

    private static void log(String tag, Object... args) {
        scheduleLog(() -> Log.i(tag, composeLogMessage(args).toString()));
    }

    private static void logDWithTag(String tag, String why, Object... args) {
        scheduleLog(() -> Log.i(why, composeLogMessage(args).toString()));
    }

    /**
     * Appends one section and returns its byte count, or returns -1 with nothing appended for a
     * null source; header and footer are written even when no line fits.
     */
    private static <T> int addLog(final T[] source, final boolean reverse, final StringBuilder sb, final int max, final String header, final String footer, int keyDataSize) {
        if (source == null) return -1;
        int eats;
        // A separator goes in only when the builder already holds text, such as info or an earlier
        // section, and its bytes are charged to this section.
        boolean add_parts_separator = sb.length() > 0;
        if (add_parts_separator) {
            keyDataSize += LOG_PARTS_SEPARATOR_SIZE;
            sb.append("\r\n\r\n\r\n\r\n");
        }
        // The starting count covers only this part's header, footer and separator, so earlier
        // text does not count against this part's max.
        eats = keyDataSize;
        sb.append(header);
        if (reverse) {
            for (int i = source.length - 1; i >= 0; --i) {
                // Lines after index 0 carry a leading CRLF; with max 100, starting count 60 and
                // lines of 10, 10 and 30 bytes, the 30-byte line plus CRLF makes 92 and is kept,
                // the next would make 104 and ends the loop, leaving 92.
                final String part = (i > 0 ? "\r\n" : "") + source[i].toString();
                final int n = part.getBytes().length + eats;
                if (n > max) break;
                eats = n;
                sb.append(part);
            }
        } else {
            for (int i = 0; i < source.length; ++i) {
                final String part = (i > 0 ? "\r\n" : "") + source[i].toString();
                final int n = part.getBytes().length + eats;
                // The first line that would pass max ends the section; shorter lines after it are
                // not tried.
                if (n > max) break;
                eats = n;
                sb.append(part);
            }
        }
        sb.append(footer);
        return eats;
    }
}
