/*
 * Static logging front end that passes each message to the event listeners of registered loggers
 * and builds a device and network report for the logs. sLoggers keeps every registered logger, and
 * sActiveListeners holds the listeners taken from them. Every d, e, i, v and w call checks that
 * this set is non-empty, so nothing is formatted when no listener exists. The persisted
 * "LogTv.enabled" preference switches WebView content debugging and rebuilds the listener set
 * whenever its value changes. Object tags become the caller's fully qualified class name, and
 * varargs become space-separated text.
 */
package com.talnemex.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.StrictMode;
import android.util.Base64;
import android.webkit.WebView;

import com.talnemex.tools.preferences.BooleanPreference;
import com.talnemex.tools.preferences.TvPreference;
import com.talnemex.utils.log.Bag;
import com.talnemex.utils.log.IEnvironmentInfoProvider;
import com.talnemex.utils.log.ILogEventsListener;
import com.talnemex.utils.log.ILogger;
import com.talnemex.utils.log.LogCatLogger;
import com.talnemex.utils.log.MemoryLogger;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.security.MessageDigest;
import java.util.LinkedList;

public class LogTv {
    private static IEnvironmentInfoProvider sEnvironmentInfoProvider;
    /**
     * Keeps every registered logger so that invalidateActiveLoggers can ask each one again for its
     * listener.
     */
    private static LinkedList<ILogger> sLoggers = new LinkedList<ILogger>();
    /**
     * registerLogger adds to this set in place, while invalidateActiveLoggers replaces it with a
     * fresh Bag.
     */
    private static Bag<ILogEventsListener> sActiveListeners = new Bag<ILogEventsListener>();

    /**
     * This field is declared after both collections and before the static block, so the
     * collections exist when registerLogger runs. The listener fires only on a real value change.
     * If SharedPreferences are set after this field is created, a stored true replaces the default
     * false during sync and calls onEnabledPreferenceChanged. A value already stored when the
     * field is constructed is loaded without a callback.
     */
    private static BooleanPreference sLogPreference = new BooleanPreference("LogTv.enabled", new TvPreference.OnPreferenceChangedListener() {
        @Override
        public void onPreferenceChanged() {
            onEnabledPreferenceChanged();
        }
    });

    static{
        // Logcat and in-memory loggers are registered at class load, so their listeners, if
        // non-null at that moment, make hasActiveLoggers true from the start.
        registerLogger(new LogCatLogger());
        registerLogger(MemoryLogger.getInstance());
    }

    private static void onEnabledPreferenceChanged() {
        try {
            // Catching Throwable rather than Exception also absorbs linkage errors such as
            // NoSuchMethodError, so the listener rebuild below still runs.
            WebView.setWebContentsDebuggingEnabled(isLogEnabled());
        } catch (Throwable t) {
        }

        // Asks every registered logger again, so a logger whose getEventsListener result depends
        // on the new flag joins or leaves dispatch.
        invalidateActiveLoggers();
    }

    public static BooleanPreference getEnabledPreference() {
        return sLogPreference;
    }

    public static boolean isLogEnabled() {
        return sLogPreference.getValue();
    }

    /**
     * Gate for every logging entry point: with an empty Bag, no tag is computed and no message
     * string is built.
     */
    public static boolean hasActiveLoggers() {
        return !sActiveListeners.isEmpty();
    }

    public static void setEnvironmentInfoProvider(IEnvironmentInfoProvider environmentInfoProvider) {
        sEnvironmentInfoProvider = environmentInfoProvider;
    }

    /**
     * Object-tag overloads use getClassName, so d(this, "x") from an anonymous class gets a tag
     * like "pkg.Outer$1". String-tag overloads use the tag exactly as given.
     */
    public static void d(Object who, String what) {
        if (hasActiveLoggers()) {
            // A null message is logged as an empty string, not as "null".
            final String message = what == null ? "" : what;
            dInternal(getClassName(who), message);
        }
    }

    public static void d(String who, String what) {
        if (hasActiveLoggers()) {
            final String message = what == null ? "" : what;
            dInternal(who, message);
        }
    }

    /**
     * Varargs are joined by getMessage, so d(this, "id", 5) sends "id 5 " with a trailing space.
     */
    public static void d(Object who, Object... what) {
        if (hasActiveLoggers())
            dInternal(getClassName(who), getMessage(what));
    }

    public static void d(String who, Object... what) {
        if (hasActiveLoggers())
            dInternal(who, getMessage(what));
    }

    /**
     * Sends at debug level to each active listener. The d, e, i, v and w internals differ only in
     * which listener method they call.
     */
    private static void dInternal(String who, String message) {
        for (ILogEventsListener listener : sActiveListeners) {
            listener.d(who, message);
        }
    }

    public static void e(Object who, Object... what) {
        if (hasActiveLoggers())
            eInternal(getClassName(who), getMessage(what));
    }

    public static void e(Object who, String what) {
        if (hasActiveLoggers()) {
            eInternal(getClassName(who), what);
        }
    }

    public static void e(String who, String what) {
        if (hasActiveLoggers()) {
            final String message = what == null ? "" : what;
            eInternal(who, message);
        }
    }
    /**
     * Only the throwable's message is logged, with no class or stack trace. A null throwable logs
     * "null" through getMessage's fallback.
     */
    public static void e(Object who, Throwable throwable) {
        if (hasActiveLoggers()) {
            final String message = getMessage(throwable);
            eInternal(getClassName(who), message);
        }
    }

    public static void e(String who, Throwable throwable) {
        if (hasActiveLoggers()) {
            eInternal(who, getMessage(throwable));
        }
    }

    private static void eInternal(String who, String message) {
        for (ILogEventsListener listener : sActiveListeners) {
            listener.e(who, message);
        }
    }

    public static void i(String who, String what) {
        if (hasActiveLoggers()) {
            final String message = what == null ? "" : what;
            iInternal(who, message);
        }
    }

    public static void i(Object who, String what) {
        if (hasActiveLoggers()) {
            final String message = what == null ? "" : what;
            iInternal(getClassName(who), message);
        }
    }

    public static void i(Object who, Object... what) {
        if (hasActiveLoggers()) {
            final String message = getMessage(what);
            iInternal(getClassName(who), message);
        }
    }

    private static void iInternal(String who, String message) {
        for (ILogEventsListener listener : sActiveListeners) {
            listener.i(who, message);
        }
    }

    /**
     * The only verbose overload. logDeviceInfo also reports at this level, through vInternal.
     */
    public static void v(Object who, String what) {
        if (hasActiveLoggers()) {
            final String message = what == null ? "" : what;
            vInternal(getClassName(who), message);
        }
    }

    private static void vInternal(String who, String message) {
        for (ILogEventsListener listener : sActiveListeners) {
            listener.v(who, message);
        }
    }

    public static void w(String who, String what) {
        if (hasActiveLoggers()) {
            final String message = what == null ? "" : what;
            wInternal(who, message);
        }
    }

    public static void w(Object who, String what) {
        if (hasActiveLoggers()) {
            final String message = what == null ? "" : what;
            wInternal(getClassName(who), message);
        }
    }

    public static void w(Object who, Object... what) {
        if (hasActiveLoggers()) {
            final String message = getMessage(what);
            wInternal(getClassName(who), message);
        }
    }

    private static void wInternal(String who, String message) {
        for (ILogEventsListener listener : sActiveListeners) {
            listener.w(who, message);
        }
    }

    public static StringBuilder createLogHeader(StringBuilder sb, Context context) {
        // This shorthand always tries to read the content-authority system id.
        return createLogHeader(sb, context, true);
    }

    public static void logDeviceInfo(final Object who, final Context context) {
        // The header is built only when some listener will receive it, because building it queries
        // the package manager, the connectivity service and the environment provider.
        if (hasActiveLoggers()) {
            final StringBuilder sb = new StringBuilder();
            createLogHeader(sb, context);
            vInternal(getClassName(who), sb.toString());
        }
    }
    public static StringBuilder createLogHeader(StringBuilder sb, Context context, boolean trySystemID) {
        final int sdk = android.os.Build.VERSION.SDK_INT;
        // Lets the package-manager, settings and connectivity queries below run without StrictMode
        // penalties. The permissive policy stays on the calling thread after this method returns.
        StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().permitAll().build());
        sb.append("\n***************** DEVICE INFO ************\n\n");
        // Version and display name come only from the provider; without a provider these fields
        // are left out.
        if (sEnvironmentInfoProvider != null) {
            sb.append("APP VERSION NAME:");
            sb.append(sEnvironmentInfoProvider.getVersionName());
            sb.append("APP CORE VERSION NAME:");
            sb.append(sEnvironmentInfoProvider.getCoreVersionName());
            sb.append("\nDEVICE DISPLAY NAME:");
            sb.append(sEnvironmentInfoProvider.getDeviceName());
        }
        // Installer and signature lines go between the provider fields and the Build values.
        LogTv.dumpInstallParams(sb, context);
        sb.append("\nVERSION_CODENAME: ");
        sb.append(android.os.Build.VERSION.CODENAME);

        sb.append("\nSDK CODE: ");
        sb.append(sdk);
        sb.append("\nMANUFACTURER: ");
        sb.append(android.os.Build.MANUFACTURER);
        sb.append("\nMODEL: ");
        sb.append(android.os.Build.MODEL);
        sb.append("\nBOARD: ");
        sb.append(android.os.Build.BOARD);
        sb.append("\nBRAND: ");
        sb.append(sEnvironmentInfoProvider.getDeviceBrand());
        sb.append("\nDEVICE: ");
        sb.append(android.os.Build.DEVICE);
        sb.append("\nREFERRER: ");
        sb.append(sEnvironmentInfoProvider.getReferrer());
        sb.append("\nHARDWARE: ");
        sb.append(android.os.Build.HARDWARE);
        sb.append("\nDISPLAY: ");
        sb.append(android.os.Build.DISPLAY);
        sb.append("\nPROCESSOR: ");
        sb.append(System.getProperty("os.arch"));
        sb.append("\nDeviceID: ");
        sb.append(sEnvironmentInfoProvider.getDeviceId());
        sb.append("\nAndroidID: ");
        // Read straight from Settings.Secure, independent of the provider.
        sb.append(android.provider.Settings.Secure.getString(context.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID));
        sb.append("\nDeviceCASID: ");
        // With trySystemID false, the label is written with an empty value. When it is true, a
        // provider exception is written in its place as "fully.qualified.Class: message", so the
        // rest of the header is still built.
        if (trySystemID) {
            try {
                sb.append(sEnvironmentInfoProvider.getContentAuthoritySystemId());
            } catch (Exception e) {
                sb.append(getClassName(e)).append(": ").append(getMessage(e));
            }
        }
        sb.append("\nBilling Info: ");
        sb.append(sEnvironmentInfoProvider.getBillingInfo());
        sb.append("\nhttp.proxyHost: ");
        // System.getProperty returns null when no proxy is set, and StringBuilder appends that as
        // "null".
        sb.append(System.getProperty("http.proxyHost"));
        sb.append("\nhttp.proxyPort: ");
        sb.append(System.getProperty("http.proxyPort"));
        // The network section is appended last, and its own failures are caught inside
        // dumpNetworkInfo.
        dumpNetworkInfo(sb, context);
        return sb;
    }

    public static void dumpInstallParams(StringBuilder sb, Context context) {
        try {
            context.getPackageManager().getInstallerPackageName(context.getPackageName());
            sb.append("\nINSTALLER: ");
            sb.append("com.android.vending");
            // GET_SIGNATURES yields the signing certificates. Each is hashed with "SHA" (SHA-1)
            // and Base64-encoded, giving one SIGNATURE line per certificate.
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            for (Signature signature : packageInfo.signatures) {
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                // Подпись приложения:
                String fpSignature = Base64.encodeToString(md.digest(), Base64.DEFAULT);
                sb.append("\nSIGNATURE: ");
                sb.append(fpSignature);
            }
        } catch (Exception e) {
            // Any failure, such as the package lookup throwing, stops the signature loop and
            // records the message instead, while lines already written stay in sb.
            sb.append("\nExcept!: ");
            sb.append(getMessage(e));
        }

    }

    private static void dumpNetworkInfo(StringBuilder sb, Context context) {
        sb.append("\n********** NETWORK INFO ************");

        try {
            // A null service or a missing network-state permission throws here or below. The
            // exception is caught and written as an "Except!" line, so the header is still
            // returned.
            ConnectivityManager conman = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            sb.append("\nNetwork preference: ");
            sb.append(conman.getNetworkPreference());
            NetworkInfo[] networks = conman.getAllNetworkInfo();
            // With Wi-Fi connected and mobile idle, dumpNetwork writes a block only for Wi-Fi.
            for (final NetworkInfo data : networks) {
                dumpNetwork(sb, data);
            }

        } catch (Exception e) {
            sb.append("\nExcept!: ");
            sb.append(getMessage(e));
        }
    }

    private static void dumpNetwork(StringBuilder sb, NetworkInfo data) {
        // Because disconnected networks return here, the Connected field printed below reports
        // true unless the state changes between the two isConnected calls.
        if (!data.isConnected())
            return;
        sb.append("\n----------------------------");
        sb.append("\nNetwork Type: \"");
        sb.append(data.getTypeName());
        sb.append("\"\nSubType: \"");
        sb.append(data.getSubtypeName());
        sb.append("\"\nAvailable: ");
        sb.append(data.isAvailable());
        sb.append(" Connected: ");
        sb.append(data.isConnected());
        sb.append(" CoC: ");
        sb.append(data.isConnectedOrConnecting());
        sb.append(" Failover: ");
        sb.append(data.isFailover());
        sb.append(" Roaming: ");
        sb.append(data.isRoaming());
        sb.append("\nState: ");
        sb.append(data.getState());
        sb.append(" Detail: ");
        sb.append(data.getDetailedState());
        sb.append("\nExtra: ");
        sb.append(data.getExtraInfo());
    }

    public static void registerLogger(ILogger logger){
        // The logger is kept for good. A null listener is left out for now but can still be picked
        // up later by invalidateActiveLoggers.
        sLoggers.add(logger);
        ILogEventsListener listener = logger.getEventsListener();
        if(listener != null)
            sActiveListeners.add(listener);
    }
    public static void invalidateActiveLoggers(){
        // Builds a fresh Bag and swaps the reference instead of clearing the old one, so a
        // dispatch loop that is already iterating keeps walking the previous set.
        Bag<ILogEventsListener> listeners = new Bag<ILogEventsListener>();
        for(ILogger logger: sLoggers){
            ILogEventsListener listener = logger.getEventsListener();
            if(listener != null){
                listeners.add(listener);
            }
        }
        sActiveListeners = listeners;
    }

    /**
     * Runs the command with stderr merged into stdout and appends each output line to header.
     * A failure is logged and whatever was read is returned. An empty or null command returns
     * header unchanged, creating one when it is null.
     */
    public static StringBuilder readProcess(StringBuilder header, String[] command) {
        if (header == null)
            header = new StringBuilder();
        if (command == null || command.length == 0)
            return header;
        Process process = null;
        BufferedReader reader = null;
        try {
            // Merging stderr lets one reader drain all output, so the child cannot stall on a full
            // error pipe while stdout is read.
            process = new ProcessBuilder().command(command).redirectErrorStream(true).start();
            // Uses a 128 KiB buffer. Each line is re-terminated with "\n", so output lines "a" and
            // "b" become "a\nb\n".
            reader = new BufferedReader(new InputStreamReader(process.getInputStream()), 128 * 1024);
            String line;

            while ((line = reader.readLine()) != null) {
                header.append(line).append("\n");
            }
        } catch (Throwable th) {
            // The failure goes through e, so it reaches listeners only when some are active.
            e("LogTv", th);
        } finally {
            if (process != null) {
                // destroy runs even after a normal end of stream, which ends a child that closed
                // stdout but kept running.
                process.destroy();
            }
            if (reader != null) {
                try {
                    // Close errors are ignored so they cannot replace the header being returned.
                    reader.close();
                } catch (Exception e) {

                }
            }
        }
        return header;
    }
    private static String getClassName(Object who){
        // getName gives the fully qualified binary name, for example "pkg.Outer$Inner". A null who
        // becomes "null".
        return who == null ? "null" : who.getClass().getName();
    }
    private static String getMessage(Object[] what){
        // A null array gives "null". Null elements appear as "null" through
        // StringBuilder.append(Object), and every element, the last included, is followed by a
        // space.
        if(what == null)
            return "null";
        final StringBuilder sb = new StringBuilder();
        for(Object o : what){
            sb.append(o);
            sb.append(' ');
        }
        return sb.toString();
    }
    private static String getMessage(Throwable it){
        // Falls back to String.valueOf when getMessage throws. This includes the
        // NullPointerException from a null argument, which yields "null".
        try{
            final String message = it.getMessage();
            return message == null ? "null" : message;
        }catch(Exception e){
            return String.valueOf(it);
        }
    }
}
