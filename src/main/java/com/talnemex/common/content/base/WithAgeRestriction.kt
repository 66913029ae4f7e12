/*
 * Callbacks for the outcome of an age check: confirmed or declined.
 */
package com.talnemex.common.content.base

interface WithAgeRestriction {
    fun ageConfirmed()
    fun ageConfirmationDeclined()
}
