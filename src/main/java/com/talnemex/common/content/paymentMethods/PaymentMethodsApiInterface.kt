/*
 * Declares the suspend Retrofit calls that fetch the user's payment methods as a list response and
 * delete one payment method by its id.
 */
package com.talnemex.common.content.paymentMethods

import com.talnemex.common.api.response.BaseServerResponse
import com.talnemex.common.api.response.ListItemsResponse
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.Path

internal interface PaymentMethodsApiInterface {

    @GET("/v1/payments/payment_methods.json")
    suspend fun getPaymentMethods(): ListItemsResponse<PaymentMethodDto>

    /**
     * The id fills the path segment, and the result is only the base response.
     */
    @DELETE("/v1/payments/payment_methods/{id}")
    suspend fun deletePaymentMethod(@Path("id") id: String): BaseServerResponse
}
