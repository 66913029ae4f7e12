/*
 * Carries an in-app validation result whose status string shows whether it is still pending.
 */
package com.talnemex.common.payments.inapp

data class InAppValidationDto(
    val id: String,
    val status: String
) {
    val isPending: Boolean
        get() = status == pending

    companion object {
        private const val pending = "pending"
    }
}
