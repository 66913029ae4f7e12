/*
 * A Parcelable choice of where login confirmation leads: sign-up or password reset.
 */
package com.talnemex.common.features.viewmodels.personal.auth

import android.os.Parcelable

import kotlinx.parcelize.Parcelize

@Parcelize
enum class LoginConfirmTarget : Parcelable {
    TARGET_SIGN_UP, TARGET_RESET_PASSWORD
}
