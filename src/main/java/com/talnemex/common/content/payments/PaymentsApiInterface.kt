/*
 * Retrofit declarations for the payment endpoints: paged payment history, the list of saved
 * payment methods, and deleting one method by its id.
 */
package com.talnemex.common.content.payments

import com.talnemex.common.api.response.BaseServerResponse
import com.talnemex.common.api.response.ListItemsResponse
import com.talnemex.common.content.paymentMethods.PaymentMethodDto
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query

interface PaymentsApiInterface {
    /**
     * Offset and limit go out as the page[offset] and page[limit] query parameters, and the caller
     * reads the next page position from the returned pagination meta.
     */
    @GET("/v1/payment_history")
    suspend fun getPaymentHistory(
        @Query("page[offset]") offset: Int,
        @Query("page[limit]") limit: Int
    ): ListItemsResponse<PaymentHistoryEntryDto>

    @GET("/v1/payments/payment_methods.json")
    suspend fun getPaymentMethods(): ListItemsResponse<PaymentMethodDto>

    @DELETE("/v1/payments/payment_methods/{id}")
    suspend fun deletePaymentMethod(@Path("id") id: String): BaseServerResponse
}
