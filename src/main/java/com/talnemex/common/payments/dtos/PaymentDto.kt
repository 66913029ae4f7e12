/*
 * Gson-mapped payment record with status checks and a factory for a success result made without a
 * server response.
 */
package com.talnemex.common.payments.dtos

import com.google.gson.annotations.SerializedName
import com.talnemex.common.R
import com.talnemex.common.TvApplication
import com.talnemex.common.payments.products.dtos.MoneyDto

data class PaymentDto(
        val id: String,
        val amount: MoneyDto,
        val status: String?,
        @SerializedName("form_url")
        val formUrl: String?,
        @SerializedName("order_number")
        val orderNumber: String?,
        @SerializedName("error_reason")
        val errorReason: PaymentErrorReasonDto?,
        @SerializedName("confirmation_token")
        val confirmationToken: String?) {

    /**
     * Statuses are compared as exact strings, so a null or any other status makes both flags
     * false.
     */
    val isPending: Boolean get() = status == "pending"
    val isError: Boolean get() = status == "error"

    companion object {
        /**
         * Needs TvApplication.instance to be set, since it reads the localized free label; the id
         * is the current time in milliseconds as text, the amount is zero and every optional field
         * is null.
         */
        fun generateSuccess() = PaymentDto(
            id = System.currentTimeMillis().toString(),
            amount = MoneyDto(0, TvApplication.instance.getString(R.string.free), ""),
            status = "success",
            formUrl = null,
            orderNumber = null,
            errorReason = null,
            confirmationToken = null
        )
    }
}
