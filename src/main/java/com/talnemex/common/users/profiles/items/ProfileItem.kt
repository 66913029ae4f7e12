/*
 * Describes a user profile built from ProfileData through fromData, and caches it in shared
 * preferences as a Gson JSON string. The phone, newness and display name are derived once at
 * construction. Kid restriction is worked out on each read from the account-creator flag, a
 * resource switch and the age restriction.
 */
package com.talnemex.common.users.profiles.items

import com.google.gson.Gson
import com.talnemex.common.R
import com.talnemex.common.TvApplication
import com.talnemex.common.users.profiles.dtos.ProfileData
import com.talnemex.difflist.WithId
import com.talnemex.tools.preferences.Preferences
import java.io.Serializable
import kotlin.text.Regex

data class ProfileItem(
        override val id: String = "",
        val name: String? = null,
        val username: String? = null,
        val avatar: AvatarItem? = null,
        val isAccountCreator: Boolean = false,
        val isSetAsKid: Boolean = false,
        val isCurrent: Boolean = false,
        val isAdsEnabled: Boolean = false,
        val trackingId: String? = null,
        val switchCode: String? = null,
        val ageRestriction: ContentAgeRestriction? = null
) : Serializable, WithId {

    /**
     * Keeps the username only when it is a plus followed by digits alone: "+4912" stays, while
     * "4912" or "+49a" gives null.
     */
    private val phone: String? = if (username == null || username.startsWith("+").not() || onlyDigitsPattern.matches(username.removePrefix("+"))
        .not()) {
        null
    } else {
        username
    }

    /**
     * A blank id, including the default empty one, marks a profile that has not been created yet.
     */
    private val isNew: Boolean = id.isBlank()

    val isRestrictedAsKid: Boolean
        get() = if (isAccountCreator || !useAgeRestrictionInsteadOfKidFlag()) {
            isSetAsKid
        } else {
            ageRestriction != null && ageRestriction != ContentAgeRestriction.ADULT
        }

    fun saveToPreferences() {
        val jsonString = runCatching { Gson().toJson(this, ProfileItem::class.java) }
            .getOrNull()

        Preferences.getInstance()
            .sharedPreferences
            .edit()
            .putString(PREF_KEY, jsonString)
            .apply()
    }

    /**
     * Falls back to the username when the name is null or blank, and to an empty string when both
     * are missing.
     */
    val nameOrUsername: String = if (name.isNullOrBlank()) username ?: "" else name

    companion object {
        private const val PREF_KEY = "profile_item"

        private val onlyDigitsPattern = Regex("\\d+")

        fun clearFromPreferences() {
            Preferences.getInstance()
                .sharedPreferences
                .edit()
                .remove(PREF_KEY)
                .apply()
        }

        fun restoreFromPreferences(): ProfileItem? {
            val preferences = Preferences.getInstance().sharedPreferences
            val savedJson = preferences.getString(PREF_KEY, null)

            return savedJson?.let {
                runCatching { Gson().fromJson(savedJson, ProfileItem::class.java) }
                    .getOrNull()
            }
        }

        /**
         * isCurrent and switchCode stay at their defaults, and an account creator is never set as
         * kid even when the data says so.
         */
        fun fromData(data: ProfileData): ProfileItem {
            return ProfileItem(
                    id = data.id,
                    name = data.name,
                    username = parsePhoneIfNeeded(data.username),
                    avatar = AvatarItem.fromData(data.avatar),
                    isAccountCreator = data.isAccountCreator,
                    isSetAsKid = data.isKids && !data.isAccountCreator,
                    isAdsEnabled = data.isAdsEnabled,
                    trackingId = data.trackingId,
                    ageRestriction = ContentAgeRestriction.parse(data.allowedContent)
            )
        }

        private fun parsePhoneIfNeeded(number: String?): String? {
            // Adds a plus only to strings made entirely of digits: "4912" becomes "+4912", while
            // "+4912", "abc" and null pass through unchanged.
            return number?.let { if (!it.startsWith('+') && onlyDigitsPattern.matches(it)) "+$it" else it }
        }

        private fun useAgeRestrictionInsteadOfKidFlag(): Boolean {
            val resources = TvApplication.instance.resources
            return resources.getBoolean(R.bool.profile_editor_merge_kid_flag_with_content_restrictions)
        }
    }
}
