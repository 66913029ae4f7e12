package com.talnemex.tools.preferences;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;

/**
 * Holds the SharedPreferences used by preferences and synchronizes preferences created before it is set.
 *
 * To implement preference, use class inherited from {@link TvPreference}
 */
public class Preferences {

    private static Preferences sInstance;
    private SharedPreferences mSharedPreferences;
    private final ArrayList<TvPreference> mWaitingSync = new ArrayList<TvPreference>();

    private Preferences() {
    }

    /**
     * Lazily creates the single instance on first call.
     */
    public static Preferences getInstance() {
        if (sInstance == null)
            sInstance = new Preferences();

        return sInstance;
    }

    /**
     * Sets shared preferences for the given application context
     *
     * @param context Context of requesting application
     */
    public void setSharedPreferencesForContext(Context context) {
        if (context != null) {
            // The file is named after the package plus "_preferences". For package "a.b" this
            // opens "a.b_preferences", the same file as Android's default shared preferences.
            final SharedPreferences preferences = context.getSharedPreferences(context.getPackageName() + "_preferences", Context.MODE_PRIVATE);
            if (preferences != null)
                setSharedPreferences(preferences);
        }
    }

    public void setSharedPreferences(final SharedPreferences preferences) {
        mSharedPreferences = preferences;
        // A null argument leaves waiting preferences queued for a later non-null set.
        if (mSharedPreferences != null) {
            for (final TvPreference pref : mWaitingSync) {
                pref.sync(mSharedPreferences);
            }
            // Each waiting preference is synced once. Setting another instance later does not
            // re-sync preferences already handled.
            mWaitingSync.clear();
        }
    }

    public SharedPreferences getSharedPreferences() {
        return mSharedPreferences;
    }

    /**
     * Called from the TvPreference constructor. It either defers loading until storage exists or
     * loads now.
     */
    void syncWhenPreferencesSet(TvPreference preference) {
        if (mSharedPreferences == null)
            mWaitingSync.add(preference);
        else
            preference.sync(mSharedPreferences);
    }

}
