/*
 * Immutable account details, built from an account DTO plus a resource flag and cached in shared
 * preferences as one Gson JSON string under a single key. saveToPreferences writes that string,
 * restoreFromPreferences reads it back and clearFromPreferences removes it.
 */
package com.talnemex.common.users.profiles.items

import android.content.res.Resources
import com.google.gson.Gson
import com.talnemex.common.R
import com.talnemex.common.users.dtos.AccountDataDto
import com.talnemex.tools.preferences.Preferences
import java.io.Serializable

data class AccountItem(
        val email: String?,
        private val country: String?,
        private val postcode: String?,
        private val street: String?,
        private val city: String?,
        val username: String?,
        val parentalControlEnabled: Boolean,
        val pinEnabled: Boolean,
        val parentalControlChangeSupported: Boolean
    ) : Serializable {

    fun saveToPreferences() {
        // If Gson cannot serialize the item, null is written, which SharedPreferences treats the
        // same as removing the key.
        val jsonString = runCatching { Gson().toJson(this, AccountItem::class.java) }
            .getOrNull()

        Preferences.getInstance()
            .sharedPreferences
            .edit()
            .putString(PREF_KEY, jsonString)
            .apply()
    }

    companion object {
        private const val PREF_KEY = "account_item"

        fun clearFromPreferences() {
            Preferences.getInstance()
                .sharedPreferences
                .edit()
                .remove(PREF_KEY)
                .apply()
        }

        fun restoreFromPreferences(): AccountItem? {
            val preferences = Preferences.getInstance().sharedPreferences
            val savedJson = preferences.getString(PREF_KEY, null)

            // Returns null when nothing is stored or when the stored JSON fails to parse.
            return savedJson?.let {
                runCatching { Gson().fromJson(savedJson, AccountItem::class.java) }
                    .getOrNull()
            }
        }

        fun fromDto(dto: AccountDataDto, resources: Resources): AccountItem {
            // With the always-on resource set to true, parentalControlEnabled is true whatever the
            // DTO says and parentalControlChangeSupported is false. With it false, the DTO value
            // passes through unchanged and changes are supported.
            val parentalControlAlwaysEnabled =
                resources.getBoolean(R.bool.security_parental_control_always_on)
            return AccountItem(
                dto.email,
                dto.country,
                dto.postcode,
                dto.street,
                dto.city,
                dto.username,
                parentalControlAlwaysEnabled || dto.parentalControlEnabled,
                dto.pinEnabled,
                !parentalControlAlwaysEnabled
            )
        }
    }
}
