/*
 * Resolves the app version and subsite number, with -1 meaning unset at every level. Each lookup
 * first checks the developer overrides in GeneralConstants.DevelopOptions, then falls back to a
 * caller default or to a value held here, such as sBaseAppVersion stored by setBaseAppVersion.
 * getSubsite turns the chosen number into text.
 */
package ru.valvonex.constants;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class AppConfiguration {
    private static final List<Object> CONFIG_LISTENERS;
    private static int sActualSubsite;
    public static int sBaseAppVersion;
    private static int sBaseSubsite;

    static {
        sBaseAppVersion = -1;
        // The synchronized wrapper keeps concurrent add and remove calls consistent, but iterating
        // the list still requires holding the list's own lock.
        CONFIG_LISTENERS = Collections.synchronizedList(new ArrayList<>());
        sBaseSubsite = -1;
        sActualSubsite = -1;
    }

    private static String getStringSubsite(int subsite) {
        // -1 becomes null; any other value gets an "s" prefix, so 7 becomes "s7" and 0 becomes
        // "s0".
        return subsite == -1 ? null : "s".concat(String.valueOf(subsite));
    }

    public static int getAppVersion(int def) {
        int version = GeneralConstants.DevelopOptions.sAppVersion;
        if (version != -1) {
            return version;
        }
        return def;
    }

    public static int getSubsiteId(int def) {
        int version = GeneralConstants.DevelopOptions.sSubsiteId;
        if (version != -1) {
            return version;
        }
        return def;
    }

    public static String getSubsite(int def) {
        return getStringSubsite(getSubsiteId(def));
    }

    public static void setBaseAppVersion(int version) {
        sBaseAppVersion = version;
    }


    /**
     * Checks three levels in turn: developer override, then actual subsite, then base subsite. If
     * all three are -1, the method returns -1.
     */
    public static int getActualOrBaseSubsite() {
        int version = GeneralConstants.DevelopOptions.sSubsiteId;
        if (version == -1) {
            version = sActualSubsite;
            if (version == -1) {
                version = sBaseSubsite;
            }
        }
        return version;
    }

    public static int getBaseAppVersion() {
        // Despite its name, this lets a developer sAppVersion override win over sBaseAppVersion.
        return getAppVersion();
    }

    public static int getAppVersion() {
        int version = GeneralConstants.DevelopOptions.sAppVersion;
        if (version != -1) {
            return version;
        }
        return sBaseAppVersion;
    }

}
