/*
 * Lists the content age tiers, each with a string code, and maps codes to tiers and tiers to
 * localized labels.
 */
package com.talnemex.common.users.profiles.items

import android.content.Context
import com.talnemex.common.R
import java.io.Serializable

enum class ContentAgeRestriction private constructor(val code: String) : Serializable {
    LITTLE_KIDS("little_kids"),
    OLDER_KIDS("older_kids"),
    TEENS("teens"),
    ADULT("adult");

    fun getDisplayString(context: Context?): String? {
        // Without a context there is nothing to resolve the string with, so null is returned.
        if (context == null) {
            return null
        }
        return when (this) {
            LITTLE_KIDS -> context.getString(R.string.little_kids_restriction)
            OLDER_KIDS -> context.getString(R.string.older_kids_restriction)
            TEENS -> context.getString(R.string.teens_restriction)
            ADULT -> context.getString(R.string.adult_restriction)
            else -> null
        }
    }

    companion object {
        fun parse(name: String?): ContentAgeRestriction? {
            if (name == null) {
                return null
            }
            // Matches the code exactly and case-sensitively: "teens" gives TEENS, while "TEENS" or
            // an unknown code gives null.
            for (value in values()) {
                if (value.code == name) {
                    return value
                }
            }
            return null
        }
    }
}
