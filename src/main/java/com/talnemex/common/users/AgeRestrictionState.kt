/*
 * Result of the age check: confirmed, or the age still to confirm.
 */
package com.talnemex.common.users

sealed class AgeRestrictionState {
    object Confirmed : AgeRestrictionState()
    data class Unconfirmed(val age: Int?) : AgeRestrictionState()
}
