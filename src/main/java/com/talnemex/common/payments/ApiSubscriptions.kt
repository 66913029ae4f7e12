/*
 * Wraps a REST interface for subscriptions, products, purchases, invoices, payments and in-app
 * validation as RxJava Singles, mostly unwrapping each response's data field. Every call goes
 * through the companion's rest property, built from one shared RxApiCreator bound to the server
 * URL and the token client. Paged lists are drained in full by AllItemsLoaderImpl, which feeds
 * offset and count to the endpoint lambda.
 */
package com.talnemex.common.payments

import com.talnemex.common.api.AllItemsLoaderImpl
import com.talnemex.common.api.ApiClient
import com.talnemex.common.api.response.BaseServerResponse
import com.talnemex.common.api.response.OneItemResponse
import com.talnemex.common.api.retrofit.RxApiCreator
import com.talnemex.common.content.purchases.Purchase
import com.talnemex.common.content.subscriptions.dtos.SubscriptionDto
import com.talnemex.common.payments.dtos.ExternalPaymentFormDto
import com.talnemex.common.payments.dtos.InvoiceDto
import com.talnemex.common.payments.dtos.PaymentDto
import com.talnemex.common.payments.inapp.InAppValidationDto
import com.talnemex.common.payments.products.dtos.NestedProductDto
import com.talnemex.common.payments.products.dtos.ProductDto
import com.talnemex.kotlin.extensions.rx.errorWhen
import com.talnemex.libokhttp.ServerUrl
import rx.Single

class ApiSubscriptions {

    fun getSubscriptions(): Single<List<SubscriptionDto>> {
        return AllItemsLoaderImpl { offset, count -> rest.getSubscriptions(offset, count) }
            .getAll()
            .map { it.data }
    }

    /**
     * Any loading failure is swallowed and emitted as an empty list, so callers cannot tell an
     * error from having no products.
     */
    fun getProductsWithAddOn(addOnId: String): Single<List<ProductDto>> {
        return AllItemsLoaderImpl { offset, count -> rest.getProducts(includedAddOnProductIds = addOnId, offset = offset, limit = count) }
            .getAll()
            .map { it.data }
            .onErrorReturn { emptyList() }
    }

    /**
     * The confirmation field is sent only for a non-blank id. For id "abc" the body is
     * confirmation[abc]=abc, while blank or whitespace sends an empty map.
     */
    fun unsubscribe(subscriptionId: String, confirmationId: String): Single<BaseServerResponse> =
        rest.unsubscribe(subscriptionId, if (confirmationId.isNotBlank()) hashMapOf("confirmation[$confirmationId]" to confirmationId) else emptyMap())

    /**
     * Ids go as one comma-separated string, such as "a,b". Purchases that Purchase.from maps to
     * null are dropped, so the result may be shorter than the input.
     */
    fun getPurchases(ids: Iterable<String>): Single<List<Purchase>> =
        rest.getPurchases(ids.joinToString(","))
            .map { it.data.mapNotNull { dto -> Purchase.from(dto) } }

    /**
     * If data is empty, first() throws inside map and the Single fails with
     * NoSuchElementException.
     */
    fun getPayment(id: String): Single<PaymentDto> =
        rest.getPayments(id).map { it.data.first() }

    fun getExternalPaymentForm(planId: String): Single<ExternalPaymentFormDto> =
        rest.getExternalPayment(planId)
            .errorWhen { it.invalidData() }
            .map { it.data }

    fun getConflictPlans(planId: String): Single<List<NestedProductDto>> {
        return rest.getConflictPlans(planId).map { it.data }
    }

    fun createSubscriptionInvoice(planId: String,
                                  paymentMethod: String,
                                  promoCode: String?): Single<OneItemResponse<InvoiceDto>> {
        // A null promo code is sent as an empty string.
        return rest.createSubscriptionInvoices(planId, paymentMethod, promoCode.orEmpty())
            .errorWhen { it.invalidData() }
    }

    fun createRentInvoice(planId: String,
                          type: String,
                          paymentMethod: String,
                          episodeId: String,
                          promoCode: String?): Single<OneItemResponse<InvoiceDto>> {
        return rest.createRentInvoices(planId, type, paymentMethod, episodeId, promoCode.orEmpty())
            .errorWhen { it.invalidData() }
    }

    fun payOperator(invoiceId: String): Single<PaymentDto> =
        rest.payOperator(invoiceId).map { it.data }

    /**
     * The REST call takes methodType first and invoiceId second, which differs from this method's
     * parameter order.
     */
    fun payWithPaymentMethod(invoiceId: String, methodType: String, methodId: String): Single<PaymentDto> =
        rest.payWithPaymentMethod(methodType, invoiceId, methodId).map { it.data }

    fun payByCash(invoiceId: String): Single<PaymentDto> =
        rest.payByCash(invoiceId).map { it.data }

    /**
     * The response body is discarded, and success emits only a plain Any.
     */
    fun payByPromo(invoiceId: String): Single<Any> =
        rest.payByPromo(invoiceId).map { Any() }

    fun validateInApp(data: String, signature: String): Single<OneItemResponse<InAppValidationDto>> =
        rest.validateInApp(data, signature)
            .errorWhen { it.invalidData() }

    fun getInAppValidationStatus(id: String): Single<InAppValidationDto> =
        rest.getInAppValidationStatus(id).map { it.data }

    companion object {
        /**
         * The server URL is read once, when the companion is first initialised.
         */
        private val creator = RxApiCreator(ServerUrl.getInstance().value, ApiClient.tokenClient, RestApiSubscriptionsInterface::class.java)

        /**
         * Because this is a getter, creator.create() runs on every access rather than once.
         */
        val rest: RestApiSubscriptionsInterface get() = creator.create()
    }
}
