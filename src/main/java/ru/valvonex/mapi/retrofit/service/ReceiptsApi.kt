/*
 * Reads payment receipts: a ranged list, and the status of one receipt looked up by receipt or
 * credit id.
 */
package ru.valvonex.mapi.retrofit.service

import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Query
import retrofit2.http.QueryMap

import ru.valvonex.mapi.retrofit.BaseUrl
import ru.valvonex.mapi.retrofit.params.DefaultParams

@BaseUrl(url = "https://api.streaming.example/mobileapi/")
interface ReceiptsApi {

    /**
     * The arguments named offset and limit are sent as from and to.
     */
    @GET("billing/v1/fns_receipts")
    fun getReceipts(@Query("from") offset: Int, @Query("to") limit: Int, @Query("fields") fields: String, @QueryMap params: DefaultParams): Call<ByteArray>

    /**
     * Either receipt_id or credit_id may be null and is then omitted, so a lookup can go by either
     * identifier.
     */
    @GET("billing/v1/credit/fns_status")
    fun getReceiptInfo(@Query("receipt_id") receiptId: Int?, @Query("credit_id") creditId: Int?, @Query("fields") fields: String, @QueryMap params: DefaultParams): Call<ByteArray>
}
