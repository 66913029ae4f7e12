/*
 * Maps the string codes sent by the card payment web form to screen states. parse matches the code
 * exactly, so case counts, and returns null for a null or unknown string.
 */
package com.talnemex.smartphone.screens.payments.indirectPayments.newCardPayment

enum class NewCardPaymentStatus(val code: String) {
    LOADING("loading"),

    /** Transaction not initialized */
    IDLE("loaded"),

    /** Transaction is creating */
    CREATING("transaction-creating"),

    PROCESSING("transaction-waiting"),

    ERROR("transaction-error"),

    COMPLETED("transaction-completed"),

    SUCCESS("transaction-success");

    /**
     * ERROR, IDLE and both finished states all count as not loading.
     */
    fun isAnyLoading() = isInitialLoading() || isCreating() || isProcessing()

    fun isInitialLoading() = this == LOADING
    fun isCreating() = this == CREATING
    fun isProcessing() = this == PROCESSING
    fun isError() = this == ERROR
    /**
     * COMPLETED and SUCCESS both count as finished, matching the pair that triggers completion in
     * the view model.
     */
    fun isCompleted() = this == COMPLETED || this == SUCCESS

    companion object {
        fun parse(status: String?): NewCardPaymentStatus? {
            if (status == null) {
                return null
            }

            return NewCardPaymentStatus.values()
                .toList()
                .find { it.code == status }
        }
    }
}
