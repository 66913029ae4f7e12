/*
 * The reason a payment failed, with a code and message that may each be null.
 */
package com.talnemex.common.payments.dtos

data class PaymentErrorReasonDto(
        val code: String?,
        val message: String?)
