/*
 * Declares the broadcast calls of the mobile API: one broadcast, its info, its status, its
 * purchase options and a ranged list. Each call sends an explicit fields value together with the
 * DefaultParams entries, and the response comes back as raw bytes.
 */
package ru.valvonex.mapi.retrofit.service

import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Query
import retrofit2.http.QueryMap

import ru.valvonex.mapi.retrofit.BaseUrl
import ru.valvonex.mapi.retrofit.params.DefaultParams
import ru.valvonex.mapi.retrofit.params.ExtendParams

@BaseUrl(url = "https://api.streaming.example/mobileapi/")
interface BroadcastsApi {

    /**
     * clients_watchid is non-null, so it is always sent along with id and fields.
     */
    @GET("broadcast/get/v6/")
    fun getBroadcast(@Query("id") id: Int, @Query("fields") fields: String, @Query("clients_watchid") clientsWatchId: String, @QueryMap params: DefaultParams): Call<ByteArray>

    @GET("broadcastinfo/v6/")
    fun getBroadcastInfo(@Query("id") id: Int, @Query("fields") fields: String, @QueryMap params: DefaultParams): Call<ByteArray>

    /**
     * Its path lies under billing, and it takes the same flag set as the season option lookup in
     * BillingApi.
     */
    @GET("billing/v1/purchase/broadcast/options")
    fun getBroadcastPurchaseOptions(@Query("all_except_bought") allExceptBought: Boolean,
                                    @Query("with_affiliate_subscriptions") withAffiliateSubscriptions: Int,
                                    @Query("with_introductory_offer") withIntroductoryOffer: Int,
                                    @Query("with_mobile_discount") withMobileDiscount: Int,
                                    @Query("id") id: Int, @QueryMap params: DefaultParams): Call<ByteArray>

    @GET("broadcast/status/v6/")
    fun getBroadcastStatus(@Query("id") id: Int, @Query("fields") fields: String, @QueryMap params: DefaultParams): Call<ByteArray>

    /**
     * Entries from both maps reach the query, extendParams first. from and to are dropped when
     * null, so passing null for both requests the list with no range.
     */
    @GET("broadcasts/v6/")
    fun getBroadcasts(@QueryMap extendParams: ExtendParams,
                      @Query("fields") fields: String,
                      @Query("from") from: Int?,
                      @Query("to") to: Int?, @QueryMap params: DefaultParams): Call<ByteArray>
}
