/*
 * Stores and reads one referrer string in the app's default SharedPreferences under a single fixed
 * key.
 */
package com.talnemex.referrers

import android.content.Context
import android.content.SharedPreferences
import android.preference.PreferenceManager

object GooglePlayReferrerHelper {
    private const val PREF_GOOGLE_PLAY_REFERRER = "google_play_referrer"

    /**
     * apply() updates the in-memory preferences at once and writes to disk in the background; a
     * later call replaces the stored value.
     */
    fun writeReferrerToPreferences(referrer: String, context: Context) {
        getDefaultSharedPreferences(context)
            .edit()
            ?.putString(PREF_GOOGLE_PLAY_REFERRER, referrer)
            ?.apply()
    }

    fun getReferrerFromPreferences(context: Context): String {
        // Returns an empty string when nothing was stored.
        return getDefaultSharedPreferences(context).getString(PREF_GOOGLE_PLAY_REFERRER, "")!!
    }

    private fun getDefaultSharedPreferences(context: Context): SharedPreferences = PreferenceManager.getDefaultSharedPreferences(context)
}
