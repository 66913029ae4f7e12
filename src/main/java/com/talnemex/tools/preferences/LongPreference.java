/*
 * TvPreference for long values. load and save map the value to getLong and putLong under the
 * preference key, and TvPreference handles defaults, deferred sync and change notification.
 */
package com.talnemex.tools.preferences;

import android.content.SharedPreferences;

public class LongPreference extends TvPreference<Long> {

    public LongPreference(String mySharedPreferencesName, Long defaultValue) {
        super(mySharedPreferencesName, defaultValue);
    }

    @Override
    protected Long load(SharedPreferences preferences, String key, Long defaultValue) {
        return preferences.getLong(key, defaultValue);
    }

    @Override
    protected void save(SharedPreferences preferences, String key, Long value) {
        preferences.edit().putLong(key, value).apply();
    }
}
