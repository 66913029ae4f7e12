package com.talnemex.tools.preferences;

import android.content.SharedPreferences;

/**
 * Persistent int preference that provides easy access to SharedPreferences value.
 * <br><br>
 * Extends {@link TvPreference} with int-related save and load methods
 * <br><br>
 * <code><pre>
 * static final IntPreference mCallsMode = new IntPreference("CallsEnabled");
 *
 * void init() {
 *      ...
 *      mCallsMode.getValue();              // Try to get from SharedPreferences. If not set returns default (0)
 *      ...
 *      mCallsMode.setValue(1);           // Writes changes to SharedPreferences
 *      mCallsMode.setDefaultValue(2);   // If default is active. Values same as setValue().
 *      mCallsMode.resetDefault();        // Resetting saved value and returning to default.
 *      ...
 * }
 *
 * </pre></code>
 */
public class IntPreference extends TvPreference<Integer> {

    /**
     * With no default given, an unset preference reads as 0. These constructors take no change
     * listener.
     */
    public IntPreference(String name) {
        super(name, 0);
    }

    public IntPreference(String name, Integer defaultValue) {
        super(name, defaultValue);
    }

    @Override
    protected Integer load(SharedPreferences preferences, String key, Integer defaultValue) {
        // defaultValue is unboxed, so it must not be null.
        return preferences.getInt(key, defaultValue);
    }

    @Override
    protected void save(SharedPreferences preferences, String key, Integer value) {
        // Written in the background with apply(); the in-memory value is already updated by the
        // caller.
        preferences.edit().putInt(key, value).apply();
    }
}
