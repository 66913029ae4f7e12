/*
 * Declares the Retrofit endpoints for subscriptions, plans, products, invoices, payments, in-app
 * purchase validation and purchases. Each endpoint returns an RxJava Single of a response wrapper.
 * Several paths carry fixed expand and fields query parameters that shape the server payload,
 * while per-call filters and paging come from annotated parameters. The pay endpoints take the id
 * of an invoice created through one of the invoice endpoints.
 */
package com.talnemex.common.payments

import com.talnemex.common.api.response.BaseServerResponse
import com.talnemex.common.api.response.ListItemsResponse
import com.talnemex.common.api.response.OneItemResponse
import com.talnemex.common.content.purchases.PurchaseDto
import com.talnemex.common.content.subscriptions.dtos.SubscriptionDto
import com.talnemex.common.payments.dtos.ExternalPaymentFormDto
import com.talnemex.common.payments.dtos.InvoiceDto
import com.talnemex.common.payments.dtos.PaymentDto
import com.talnemex.common.payments.inapp.InAppValidationDto
import com.talnemex.common.payments.products.dtos.NestedProductDto
import com.talnemex.common.payments.products.dtos.ProductDto
import retrofit2.http.DELETE
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query
import retrofit2.http.QueryMap
import rx.Single

interface RestApiSubscriptionsInterface {
    @GET("/v3/subscriptions.json?expand[subscription]=plan.product,phase,next_phase,autorenew&fields[product]=id,name&fields[plan]=id,product")
    fun getSubscriptions(
        @Query("page[offset]") offset: Int,
        @Query("page[limit]") limit: Int,
    ): Single<ListItemsResponse<SubscriptionDto>>

    /**
     * max-stale lets the HTTP cache serve a response that is stale by up to 3600 seconds.
     */
    @Headers("Cache-Control: max-stale=3600")
    @GET("/v1/subscriptions/plans.json?expand[plan]=product&fields[plan]=id,product&fields[product]=id,name")
    fun getConflictPlans(
        @Query("filter[conflict_with_plan_id_eq]") planId: String,
    ): Single<ListItemsResponse<NestedProductDto>>

    /**
     * The method_type path segment selects the payment route; PaymentsManager fills it from the
     * saved payment method's type value.
     */
    @POST("/v1/payments/{method_type}.json")
    fun payWithPaymentMethod(
        @Path("method_type") methodType: String,
        @Query("invoice_id") invoiceId: String,
        @Query("payment_method_id") paymentMethodId: String
    ): Single<OneItemResponse<PaymentDto>>

    @POST("/v1/payments/operator.json")
    fun payOperator(
        @Query("invoice_id") invoiceId: String,
    ): Single<OneItemResponse<PaymentDto>>

    @POST("/v1/payments/external")
    fun getExternalPayment(
        @Query("plan_id") planId: String,
    ): Single<OneItemResponse<ExternalPaymentFormDto>>

    @POST("/v1/payments/cash.json")
    fun payByCash(
        @Query("invoice_id") invoiceId: String,
    ): Single<OneItemResponse<PaymentDto>>

    /**
     * The response body is typed Any; PaymentsManager ignores it and substitutes a success
     * PaymentDto.
     */
    @POST("/v1/payments/promo_code.json")
    fun payByPromo(
        @Query("invoice_id") invoiceId: String,
    ): Single<OneItemResponse<Any>>

    /**
     * Unlike subscription invoices, rent invoices also carry a plan type and the id of the
     * resource being rented, and they use the v3 path.
     */
    @POST("/v3/payments/invoices.json")
    fun createRentInvoices(
        @Query("plan_id") planId: String,
        @Query("plan_type") planType: String,
        @Query("payment_method_type") paymentMethodType: String,
        @Query("resource_id") resourceId: String,
        @Query("promo_code") promoCode: String,
    ): Single<OneItemResponse<InvoiceDto>>

    @POST("/v1/payments/invoices.json")
    fun createSubscriptionInvoices(
        @Query("plan_id") planId: String,
        @Query("payment_method_type") paymentMethodType: String,
        @Query("promo_code") promoCode: String,
    ): Single<OneItemResponse<InvoiceDto>>

    /**
     * All ids travel in one string for the id_in filter, so the caller must join them in the form
     * the server expects.
     */
    @GET("/v1/payments.json")
    fun getPayments(
        @Query("filter[id_in]") paymentIds: String,
    ): Single<ListItemsResponse<PaymentDto>>

    /**
     * Sent as form-encoded body fields rather than query parameters, with data and signature
     * passed through as given.
     */
    @FormUrlEncoded
    @POST("/v1/payments/android_purchases.json")
    fun validateInApp(
        @Field("data") data: String,
        @Field("signature") signature: String,
    ): Single<OneItemResponse<InAppValidationDto>>

    /**
     * Looks up the status of an earlier validation by its id.
     */
    @GET("/v1/payments/android_purchases/status.json")
    fun getInAppValidationStatus(
        @Query("id") id: String,
    ): Single<OneItemResponse<InAppValidationDto>>

    /**
     * Every entry in the map becomes an extra query parameter; an empty map adds none.
     */
    @DELETE("/v3/subscriptions/{id}")
    fun unsubscribe(
        @Path("id") subscriptionId: String,
        @QueryMap params: Map<String, String>,
    ): Single<BaseServerResponse>

    /**
     * Retrofit leaves null query arguments out of the URL, so each omitted filter widens the
     * result, while offset and limit must always be given.
     */
    @GET("/v1/subscriptions/products.json?filter[type_in]=base&fields[product]=id,name&sort=relevance&expand[product]=plans.eligible_phase,plans.phases")
    fun getProducts(
        @Query("filter[included_add_on_products_id_in]") includedAddOnProductIds: String? = null,
        @Query("filter[resource_id_in]") resourceIds: String? = null,
        @Query("filter[id_in]") productIds: String? = null,
        @Query("page[offset]") offset: Int,
        @Query("page[limit]") limit: Int,
    ): Single<ListItemsResponse<ProductDto>>

    /**
     * A null resourceId drops the resource filter, so purchases in purchased or active status are
     * requested for every resource.
     */
    @GET("/v3/purchases?expand[tvod_purchase]=resource,resource.slug,resource.images,resource.genres,resource.series,resource.series.images,rent_plan&expand[est_purchase]=resource,resource.slug,resource.images,resource.genres,resource.series,resource.series.images,rent_plan&filter[status_in]=purchased,active")
    fun getPurchases(
        @Query("filter[resource_id_in]") resourceId: String?,
    ): Single<ListItemsResponse<PurchaseDto>>
}
