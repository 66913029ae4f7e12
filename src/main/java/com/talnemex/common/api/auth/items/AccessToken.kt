/*
 * Holds an access token with its refresh token, lifetime, type and creation time, and persists it
 * as five separate shared preference keys. saveToSharedPreferences writes or removes all five
 * together through one editor. readFromSharedPreferences rebuilds the token from those keys and
 * treats an empty stored access token as no token. Before reading, it attaches shared preferences
 * for the given context when the Preferences singleton has none yet.
 */
package com.talnemex.common.api.auth.items

import android.annotation.SuppressLint
import android.content.Context
import androidx.annotation.MainThread
import androidx.annotation.WorkerThread
import com.talnemex.tools.preferences.IntPreference
import com.talnemex.tools.preferences.LongPreference
import com.talnemex.tools.preferences.Preferences
import com.talnemex.tools.preferences.StringPreference
import java.io.Serializable

data class AccessToken(
    val accessToken: String,
    val refreshToken: String,
    val expiresIn: Int,
    val tokenType: String,
    val createdAt: Long
) : Serializable {

    companion object {
        private const val PREF_ACCESS_TOKEN = "access_token"
        private const val PREF_ACCESS_TOKEN_REFRESH_TOKEN = "access_token_refresh_token"
        private const val PREF_ACCESS_TOKEN_EXPIRES_IN = "access_token_expires_in"
        private const val PREF_ACCESS_TOKEN_TYPE = "access_token_type"
        private const val PREF_ACCESS_TOKEN_CREATED_AT = "access_token_created_at"

        @SuppressLint("CommitPrefEdits")
        @MainThread
        @JvmStatic
        fun saveToSharedPreferences(token: AccessToken?) {
            val preferences = Preferences.getInstance().sharedPreferences.edit()
            // A null token clears every key, so a later read returns null.
            if (token == null) {
                preferences.remove(PREF_ACCESS_TOKEN)
                preferences.remove(PREF_ACCESS_TOKEN_REFRESH_TOKEN)
                preferences.remove(PREF_ACCESS_TOKEN_EXPIRES_IN)
                preferences.remove(PREF_ACCESS_TOKEN_TYPE)
                preferences.remove(PREF_ACCESS_TOKEN_CREATED_AT)
            } else {
                preferences.putString(PREF_ACCESS_TOKEN, token.accessToken)
                preferences.putString(PREF_ACCESS_TOKEN_REFRESH_TOKEN, token.refreshToken)
                preferences.putInt(PREF_ACCESS_TOKEN_EXPIRES_IN, token.expiresIn)
                preferences.putString(PREF_ACCESS_TOKEN_TYPE, token.tokenType)
                preferences.putLong(PREF_ACCESS_TOKEN_CREATED_AT, token.createdAt)
            }
            // commit writes synchronously and returns only after the write finishes, even though
            // the method is marked for the main thread.
            preferences.commit()
        }

        @SuppressLint("ApplySharedPref")
        @WorkerThread
        @JvmStatic
        fun readFromSharedPreferences(context: Context): AccessToken? {
            val preferences = Preferences.getInstance()
            // Sets up storage only when none exists; an instance that is already set is kept.
            if (preferences.sharedPreferences == null) {
                preferences.setSharedPreferencesForContext(context)
            }

            val accessToken: String = StringPreference(PREF_ACCESS_TOKEN, "").value
            // The access token marks whether a token is stored: when it is empty, null is returned
            // and the other keys are not read.
            if (accessToken == "") {
                return null
            }
            val refreshToken: String = StringPreference(PREF_ACCESS_TOKEN_REFRESH_TOKEN).value
            // A missing value comes back as 0 for expiresIn and 0L for createdAt.
            val expiresIn: Int = IntPreference(PREF_ACCESS_TOKEN_EXPIRES_IN, 0).value
            val tokenType: String = StringPreference(PREF_ACCESS_TOKEN_TYPE).value
            val createdAt: Long = LongPreference(PREF_ACCESS_TOKEN_CREATED_AT, 0L).value

            return AccessToken(accessToken, refreshToken, expiresIn, tokenType, createdAt)
        }
    }
}
