package com.talnemex.tools.preferences;

import android.content.SharedPreferences;

/**
 * Persistent boolean preference that provides easy access to SharedPreferences value.
 * <br><br>
 * Extends {@link TvPreference} with boolean-related save and load methods
 * <br><br>
 * <code><pre>
 * static final BooleanPreference mCalls = new BooleanPreference("Calls");
 *
 * void init() {
 *      ...
 *      mCalls.getValue();              // Try to get from SharedPreferences. If not set returns default (false)
 *      ...
 *      mCalls.setValue(false);         // Writes changes to SharedPreferences
 *      mCalls.setDefaultValue(true);   // If default is active. Values same as setValue().
 *      mCalls.resetDefault();          // Resetting saved value and returning to default.
 *      ...
 * }
 *
 * </pre></code>
 */
public class BooleanPreference extends TvPreference<Boolean> {

    /**
     * With no default given, an unset preference reads as false and no listener is attached.
     */
    public BooleanPreference(String name) {
        this(name, false);
    }

    public BooleanPreference(String name, OnPreferenceChangedListener listener) {
        this(name, Boolean.FALSE, listener);
    }

    public BooleanPreference(String name, boolean defaultValue) {
        this(name, Boolean.valueOf(defaultValue), null);
    }

    public BooleanPreference(String name, Boolean defaultValue, OnPreferenceChangedListener listener) {
        super(name, defaultValue, listener);
    }

    @Override
    protected Boolean load(SharedPreferences preferences, String key, Boolean defaultValue) {
        // defaultValue is unboxed here, so it must not be null. A key stored under another type
        // makes getBoolean throw.
        return preferences.getBoolean(key, defaultValue);
    }

    @Override
    protected void save(SharedPreferences preferences, String key, Boolean value) {
        // apply() writes in the background. Callers already see the new value in memory, and
        // setValue never passes null, so unboxing is safe from there.
        preferences.edit().putBoolean(key, value).apply();
    }

}
