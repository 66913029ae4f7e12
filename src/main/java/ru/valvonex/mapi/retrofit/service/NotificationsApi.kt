/*
 * Declares notification calls against a separate pull base URL: listing, counting and marking
 * notifications as read. It also has two overlay POSTs whose body arrives ready-made as an OkHttp
 * RequestBody.
 */
package ru.valvonex.mapi.retrofit.service

import okhttp3.RequestBody

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query
import retrofit2.http.QueryMap

import ru.valvonex.mapi.retrofit.BaseUrl
import ru.valvonex.mapi.retrofit.params.DefaultParams

@BaseUrl(url = "https://api.streaming.example/pull/")
interface NotificationsApi {

    @GET("notifications/")
    fun getPullNotifications(@Query("type") type: Int, @Query("unread_only") unreadOnly: Boolean?, @QueryMap params: DefaultParams): Call<ByteArray>

    /**
     * The body is sent as given, with its own content type. Because the method is not
     * form-encoded, params still go to the query string.
     */
    @POST("overlay/")
    fun getSuperVpk(@Body body: RequestBody, @QueryMap params: DefaultParams): Call<ByteArray>

    @POST("overlay/read/")
    fun readSuperVpk(@Body body: RequestBody, @QueryMap params: DefaultParams): Call<ByteArray>

    /**
     * Each non-null element of ids becomes its own id query parameter, and null elements are
     * skipped. A null array sends no id.
     */
    @POST("notifications/read/")
    fun readNotifications(@Query("type") type: Int, @Query("id") ids: Array<String?>?, @QueryMap params: DefaultParams): Call<ByteArray>

    @GET("notifications/count/")
    fun getNotificationsCount(@Query("type") type: Int, @QueryMap params: DefaultParams): Call<ByteArray>
}
