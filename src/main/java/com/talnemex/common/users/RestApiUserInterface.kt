/*
 * Retrofit declaration of the user device endpoints, with a GET that lists linked devices with
 * their device objects expanded and a form-encoded POST that registers a device by name, both
 * returning Rx Singles.
 */
package com.talnemex.common.users

import com.talnemex.common.api.response.BaseServerResponse
import com.talnemex.common.api.response.ListItemsResponse
import com.talnemex.common.users.dtos.UserDeviceData
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import rx.Single

interface RestApiUserInterface {
    @GET("/v1/user/devices.json?expand[user_device]=device")
    fun linkedDevices(): Single<ListItemsResponse<UserDeviceData>>

    @FormUrlEncoded
    @POST("/v1/user/devices.json")
    fun linkDevice(@Field("name") name: String): Single<BaseServerResponse>
}
