/*
 * Declares the billing calls of the mobile API: cards and payment accounts, certificate
 * activation, purchases, purchase-option lookups for each kind of content, subscriptions, balance,
 * statements and renewal control. Every method takes DefaultParams, whose entries go to the query
 * string on GETs and to the form body on POSTs. Each method returns an unexecuted Retrofit Call
 * with the raw response bytes. A Call runs once, through execute or enqueue, and a retry needs
 * clone. The option lookups share integer flags such as with_affiliate_subscriptions and
 * with_long_subscriptions, whose values the caller chooses.
 */
package ru.valvonex.mapi.retrofit.service

import retrofit2.Call
import retrofit2.http.Field
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.Query
import retrofit2.http.QueryMap

import ru.valvonex.mapi.retrofit.BaseUrl
import ru.valvonex.mapi.retrofit.params.DefaultParams

@BaseUrl(url = "https://api.streaming.example/mobileapi/")
interface BillingApi {

    @GET("cardsinfo/v5")
    fun getCardsInfo(@QueryMap params: DefaultParams): Call<ByteArray>

    /**
     * The key is taken as a CharSequence and sent as its string form.
     */
    @FormUrlEncoded
    @POST("billing/v2/certificate/activate")
    fun activateCertificate(@Field("key") cert: CharSequence, @FieldMap params: DefaultParams): Call<ByteArray>

    @GET("billing/v1/summary")
    fun getBillingResultCredits(@QueryMap params: DefaultParams): Call<ByteArray>

    @FormUrlEncoded
    @POST("billing/v1/psaccounts")
    fun addPsAccounts(@Field("ps_key") paymentSystemID: String, @FieldMap params: DefaultParams): Call<ByteArray>

    /**
     * The id is a non-null Long, so it is always sent; for example, 42 becomes id=42.
     */
    @FormUrlEncoded
    @POST("billing/v1/psaccounts/deactivate")
    fun deactivatePsAccount(@Field("id") psAccountId: Long, @FieldMap params: DefaultParams): Call<ByteArray>

    @GET("billing/v1/psaccounts")
    fun getPsAccounts(@QueryMap params: DefaultParams): Call<ByteArray>

    /**
     * Both maps feed the form after partner_id, in parameter order. A key present in both maps is
     * written twice rather than replaced, and a null partner_id is left out.
     */
    @FormUrlEncoded
    @Headers("Signed-Request: true")
    @POST("billing/v1/purchase")
    fun buyByAccountCard(@Field("partner_id") partnerInfo: String?, @FieldMap intentParams: Map<String, String>, @FieldMap params: DefaultParams): Call<ByteArray>

    /**
     * Posts to the same purchase path as buyByAccountCard and adds the in-app signature, the
     * signed data and the store currency code. These three are non-null and always sent.
     */
    @FormUrlEncoded
    @Headers("Signed-Request: true")
    @POST("billing/v1/purchase")
    fun buyByGooglePlay(@Field("partner_id") partnerInfo: String?,
                        @Field("ps_extra_android_inapp_signature") signature: String,
                        @Field("ps_extra_android_inapp_signed_data") signedData: String,
                        @Field("mobile_store_currency_code") currencyCode: String,
                        @FieldMap intentParams: MutableMap<String, String>, @FieldMap params: DefaultParams): Call<ByteArray>

    /**
     * transaction_ids is a single string field, so a list of ids must already be joined into one
     * value by the caller.
     */
    @FormUrlEncoded
    @POST("billing/v1/credit/check_exists")
    fun  checkExistTransactions(@Field("transaction_ids") transactionIds: String, @FieldMap params: DefaultParams): Call<ByteArray>

    @FormUrlEncoded
    @POST("billing/v1/purchase/android/info")
    fun purchaseAndroidInfo(@Field("ps_extra_android_purchases") purchases: String, @FieldMap params: DefaultParams): Call<ByteArray>

    @GET("billing/v1/subscription/info")
    fun getSubscriptionInfo(@QueryMap params: DefaultParams): Call<ByteArray>

    @GET("billing/v2/subscriptions/info")
    fun getSubscriptionsInfo(@QueryMap params: DefaultParams): Call<ByteArray>

    /**
     * The first three flags are nullable and dropped when null, while the last four are always
     * sent. For example, withChangeCard null and withLongSubscriptions 1 yield
     * with_long_subscriptions=1 and no with_change_card.
     */
    @GET("billing/v1/purchase/options")
    fun getSubscriptionProductOptions(@Query("with_change_card") withChangeCard: Int?,
                                      @Query("with_affiliate_subscriptions") withAffiliateSubscriptions: Int?,
                                      @Query("with_all_options") withAllOptions: Int?,
                                      @Query("with_subscription_renewals") withSubscriptionRenewals: Int,
                                      @Query("with_long_subscriptions") withLongSubscriptions: Int,
                                      @Query("with_introductory_offer") withIntroductoryOffer: Int,
                                      @Query("with_mobile_discount") withMobileDiscount: Int,
                                      @QueryMap params: DefaultParams): Call<ByteArray>

    @GET("billing/v2/referral/state")
    fun getReferralProgramState(@QueryMap params: DefaultParams): Call<ByteArray>

    /**
     * Booleans are written as true or false, so all_except_bought is always present in the query.
     */
    @GET("billing/v1/purchase/content/options")
    fun getContentOptions(@Query("all_except_bought") allExceptBought: Boolean,
                          @Query("with_affiliate_subscriptions") withAffiliateSubscriptions: Int,
                          @Query("with_long_subscriptions") withLongSubscriptions: Int,
                          @Query("with_introductory_offer") withIntroductoryOffer: Int,
                          @Query("with_mobile_discount") withMobileDiscount: Int,
                          @Query("id") id: Int,
                          @QueryMap params: DefaultParams): Call<ByteArray>

    /**
     * The IntArray is expanded into one id parameter per element, so [5, 7] becomes id=5&id=7. A
     * null array adds no id at all.
     */
    @GET("billing/v1/purchase/content/options/multi")
    fun getContentOptionsMulti(@Query("id") ids: IntArray?,
                               @Query("with_affiliate_subscriptions") withAffiliateSubscriptions: Int,
                               @Query("with_already_bought") withAlreadyBought: Boolean,
                               @QueryMap params: DefaultParams): Call<ByteArray>

    /**
     * Unlike the other option lookups, id is nullable here and omitted from the query when null.
     */
    @GET("billing/v1/purchase/package/content/options")
    fun getContentPackageOptions(@Query("all_except_bought") allExceptBought: Boolean,
                                 @Query("with_affiliate_subscriptions") withAffiliateSubscriptions: Int,
                                 @Query("with_long_subscriptions") withLongSubscriptions: Int,
                                 @Query("id") id: Int?,
                                 @QueryMap params: DefaultParams): Call<ByteArray>

    @GET("billing/v1/purchase/package/collection/options")
    fun getCollectionPackageOptions(@Query("with_affiliate_subscriptions") withAffiliateSubscriptions: Int,
                                    @Query("with_long_subscriptions") withLongSubscriptions: Int,
                                    @Query("id") id: Int,
                                    @QueryMap params: DefaultParams): Call<ByteArray>

    @GET("billing/v1/purchase/collection/options")
    fun getCollectionOptions(@Query("all_except_bought") allExceptBought: Boolean,
                             @Query("with_affiliate_subscriptions") withAffiliateSubscriptions: Int,
                             @Query("with_long_subscriptions") withLongSubscriptions: Int,
                             @Query("with_introductory_offer") withIntroductoryOffer: Int,
                             @Query("with_mobile_discount") withMobileDiscount: Int,
                             @Query("id") id: Int,
                             @QueryMap params: DefaultParams): Call<ByteArray>

    @GET("billing/v1/purchase/tvchannel/options")
    fun getTvChannelOptions(@Query("with_affiliate_subscriptions") withAffiliateSubscriptions: Int,
                            @Query("id") id: Int,
                            @QueryMap params: DefaultParams): Call<ByteArray>

    @GET("billing/v1/purchase/season/options")
    fun getSeasonOptions(@Query("all_except_bought") allExceptBought: Boolean,
                         @Query("with_affiliate_subscriptions") withAffiliateSubscriptions: Int,
                         @Query("with_introductory_offer") withIntroductoryOffer: Int,
                         @Query("with_mobile_discount") withMobileDiscount: Int,
                         @Query("id") id: Int,
                         @QueryMap params: DefaultParams): Call<ByteArray>

    /**
     * object_type is taken as a CharSequence and sent as its string form.
     */
    @GET("billing/v2/purchases")
    fun getPurchases(@Query("object_type") objectType: CharSequence,
                     @QueryMap params: DefaultParams): Call<ByteArray>

    @GET("billing/v2/purchases/catalogue")
    fun getPurchasesCatalogue(@QueryMap params: DefaultParams): Call<ByteArray>

    @GET("billing/v3/balance")
    fun getUserBalance(@QueryMap params: DefaultParams): Call<ByteArray>

    /**
     * The argument named fromDate is sent as the form field period.
     */
    @FormUrlEncoded
    @POST("billing/v1/statement/send")
    fun sendStatement(@Field("period") fromDate: String, @FieldMap params: DefaultParams): Call<ByteArray>

    /**
     * Renewal, cancellation and preorder cancellation each post a single non-null purchase id to
     * their own path.
     */
    @FormUrlEncoded
    @POST("billing/v1/purchase/autoprolong/renew")
    fun renewAutoprolong(@Field("id") purchaseId: Int, @FieldMap params: DefaultParams): Call<ByteArray>

    @FormUrlEncoded
    @POST("billing/v1/purchase/autoprolong/cancel")
    fun cancelAutoprolong(@Field("id") purchaseId: Int, @FieldMap params: DefaultParams): Call<ByteArray>

    @FormUrlEncoded
    @POST("billing/v1/purchase/preorder/cancel")
    fun cancelPreorder(@Field("id") purchaseId: Int, @FieldMap params: DefaultParams): Call<ByteArray>

    @GET("billing/v2/credit/status")
    fun getCreditStatus(@Query("id") purchaseId: Int, @QueryMap params: DefaultParams): Call<ByteArray>
}
