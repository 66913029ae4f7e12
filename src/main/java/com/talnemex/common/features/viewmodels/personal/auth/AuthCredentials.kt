/*
 * Bundles a login in formatted and unformatted forms, an optional password and its availability
 * result as a Parcelable value.
 */
package com.talnemex.common.features.viewmodels.personal.auth

import android.os.Parcelable

import com.talnemex.common.api.auth.items.UserAvailabilityItem

import kotlinx.parcelize.Parcelize

@Parcelize
data class AuthCredentials(
        val formattedLogin: String,
        val unformattedLogin: String,
        val password: String?,
        val userAvailability: UserAvailabilityItem
) : Parcelable
