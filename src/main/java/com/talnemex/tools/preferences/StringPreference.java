package com.talnemex.tools.preferences;

import android.content.SharedPreferences;

/**
 * Persistent String preference that provides easy access to SharedPreferences value.
 * <br><br>
 * Extends {@link TvPreference} with String-related save and load methods
 * <br><br>
 * Usage:
 * <code><pre>
 * static final StringPreference mName = new StringPreference("Name");
 *
 * void init() {
 *      ...
 *      mName.getValue();               // Try to get from SharedPreferences. If not set returns default ("")
 *      ...
 *      mName.setValue("name1");        // Writes changes to SharedPreferences
 *      mName.setDefaultValue("name2"); // If default is active. Values same as setValue().
 *      mName.resetDefault();           // Resetting saved value and returning to default.
 *      ...
 * }
 *
 * </pre></code>
 */
public class StringPreference extends TvPreference<String> {

    /**
     * With no default given, the preference reads as an empty string until a value is stored.
     */
    public StringPreference(String name) {
        this(name, "");
    }

    public StringPreference(String name, String defaultValue) {
        this(name, defaultValue, null);
    }

    public StringPreference(String name, String defaultValue, OnPreferenceChangedListener listener) {
        super(name, defaultValue, listener);
    }

    @Override
    protected String load(SharedPreferences preferences, String key, String defaultValue) {
        // A key stored under another type makes getString throw.
        return preferences.getString(key, defaultValue);
    }

    @Override
    protected void save(SharedPreferences preferences,String key, String value) {
        // Written in the background with apply(); the in-memory value is already updated by the
        // caller.
        preferences.edit().putString(key, value).apply();
    }
}
