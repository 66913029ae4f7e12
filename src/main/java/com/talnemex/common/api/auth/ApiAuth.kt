/*
 * Sends blocking auth requests for device registration and refresh-token exchange through a
 * shared, replaceable API creator that uses a client without an auth token. Each call takes an
 * interface from the creator, executes the request and turns an absent body into a
 * RuntimeException. Callers therefore get a parsed response, an IOException or that exception.
 */
package com.talnemex.common.api.auth

import com.talnemex.common.R
import com.talnemex.common.TvApplication
import com.talnemex.common.api.ApiClient
import com.talnemex.common.api.auth.device.Device
import com.talnemex.common.api.auth.items.DeviceToken
import com.talnemex.common.api.response.OneItemResponse
import com.talnemex.common.api.retrofit.RxApiCreator
import com.talnemex.libokhttp.ServerUrl
import java.io.IOException

class ApiAuth {

    @Throws(IOException::class)
    fun registerDevice(device: Device): OneItemResponse<DeviceToken> =
        getUnauthorizedRest().registerDevice(device).execute().body()
            ?: throw RuntimeException("Invalid unexpected response data.")

    @Throws(IOException::class)
    fun refreshAccessToken(refreshToken: String): AccessTokenResponse {
        // The client credentials are read from app string resources on each call.
        val clientId = TvApplication.instance.getString(R.string.client_id)
        val clientSecret = TvApplication.instance.getString(R.string.client_secret)

        return getUnauthorizedRest()
            .refreshAccessToken(clientId, clientSecret, refreshToken)
            .execute()
            .body()
            ?: throw RuntimeException("Invalid unexpected response data.")
    }

    companion object {
        /**
         * Built once, from the server URL in effect when the companion is first used.
         */
        private var creator: RxApiCreator<RestApiAuthInterface> = createApi()

        private fun createApi() = RxApiCreator(
            ServerUrl.getInstance().value,
            ApiClient.noAuthTokenClient,
            RestApiAuthInterface::class.java
        )

        @JvmStatic
        fun recreate() {
            // Call this after the server URL changes, because the URL is read only when the
            // creator is built.
            creator = createApi()
        }

        private fun getUnauthorizedRest(): RestApiAuthInterface {
            return creator.create()
        }
    }
}
