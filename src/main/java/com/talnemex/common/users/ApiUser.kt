/*
 * Exposes the user device endpoints as Rx Singles, fetching a fresh RestApiUserInterface from the
 * shared authenticated creator for each call. The companion keeps two creators, one per token
 * client, both built from the server URL current at the time they are made. Calling recreate()
 * replaces both, so requests made afterwards use the URL and clients in effect at that moment.
 */
package com.talnemex.common.users

import android.os.Build
import com.talnemex.common.api.ApiClient
import com.talnemex.common.api.response.BaseServerResponse
import com.talnemex.common.api.response.ListItemsResponse
import com.talnemex.common.api.retrofit.RxApiCreator
import com.talnemex.common.users.dtos.UserDeviceData
import com.talnemex.libokhttp.ServerUrl
import rx.Single

class ApiUser {

    fun getLinkedDevices(): Single<ListItemsResponse<UserDeviceData>> {
        return getRest().linkedDevices()
    }

    fun linkDevice(): Single<BaseServerResponse> {
        // The device model reported by the platform is sent as the device name.
        return getRest().linkDevice(Build.MODEL)
    }

    companion object {

        /**
         * Both creators are built when the companion is first loaded and keep that URL until
         * recreate() runs.
         */
        var creator = createApi(true)
        var noAuthCreator = createApi(false)

        private fun createApi(auth: Boolean) =
            RxApiCreator<RestApiUserInterface>(
                ServerUrl.getInstance().value,
                if (auth) ApiClient.tokenClient else ApiClient.noAuthTokenClient,
                RestApiUserInterface::class.java
            )

        fun recreate() {
            creator = createApi(true)
            noAuthCreator = createApi(false)
        }

        private const val ITEMS_LIMIT_IN_RESPONSE = 100

        fun getRest(): RestApiUserInterface = creator.create()
    }
}
