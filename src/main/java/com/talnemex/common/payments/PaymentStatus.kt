/*
 * Models a payment's lifecycle as a sealed set of states that can be serialized or parcelled:
 * idle, pending for a plan, failed with a reason and an optional server message, or purchased. The
 * companion turns a PaymentDto into one of these states. It maps the server's error code to an
 * ErrorReason, whose string resource supplies the fallback text.
 */
package com.talnemex.common.payments

import android.content.res.Resources
import android.os.Parcelable
import androidx.annotation.StringRes
import com.talnemex.common.R
import com.talnemex.common.payments.dtos.PaymentDto
import com.talnemex.utils.Log
import kotlinx.parcelize.Parcelize
import java.io.Serializable

sealed class PaymentStatus : Serializable, Parcelable {
    @Parcelize
    object Idle : PaymentStatus()

    @Parcelize
    data class Pending(val planId: String) : PaymentStatus()

    @Parcelize
    data class Error(
        private val reason: ErrorReason,
        private val message: String? = null
    ) : PaymentStatus() {
        /**
         * The no-argument form is an UNKNOWN error with no message; PaymentsManager uses it when a
         * request itself fails.
         */
        constructor() : this(ErrorReason.UNKNOWN)

        fun getReasonMessage(resources: Resources): String {
            // A server message wins unless it is null or blank; for example, a message of "  "
            // falls back to the reason's string resource.
            return message?.takeIf { it.isNotBlank() } ?: resources.getString(reason.textRes)
        }
    }

    @Parcelize
    object Purchased : PaymentStatus()

    @Parcelize
    enum class ErrorReason(@StringRes val textRes: Int) : Parcelable, Serializable {
        UNKNOWN(R.string.payment_error),
        INVALID_MSISDN(R.string.payment_error_invalid_msisdn),
        FORBIDDEN_MSISDN(R.string.payment_error_forbidden_msisdn),
        INSUFFICIENT_FUNDS(R.string.payment_error_insufficient_funds),
        OPERATION_FORBIDDEN(R.string.payment_error_operation_forbidden)
    }

    companion object {
        fun fromPayment(
            dto: PaymentDto,
            planId: String
        ): PaymentStatus =
            when {
                // The pending flag is checked first, so a DTO flagged as both pending and error
                // yields Pending; a DTO with neither flag yields Purchased.
                dto.isPending -> Pending(planId)
                dto.isError -> Error(
                    reason = parseErrorReason(dto.errorReason?.code),
                    message = dto.errorReason?.message
                )
                else -> Purchased
            }

        private fun parseErrorReason(reason: String?): ErrorReason {
            Log.d(this) { "parseErrorReason $reason" }
            // Matching ignores case, so "INVALID_MSISDN" also maps to INVALID_MSISDN; a null or
            // unrecognised code maps to UNKNOWN.
            return when (reason?.lowercase()) {
                "invalid_msisdn" -> ErrorReason.INVALID_MSISDN
                "forbidden_msisdn" -> ErrorReason.FORBIDDEN_MSISDN
                "insufficient_funds" -> ErrorReason.INSUFFICIENT_FUNDS
                "operation_forbidden" -> ErrorReason.OPERATION_FORBIDDEN
                else -> ErrorReason.UNKNOWN
            }
        }
    }
}
