/*
 * Appends client id, client version, locale and time zone offset as query parameters to every
 * request URL before the request goes on down the OkHttp chain. The companion reads these values
 * once, when it is first initialised, so later locale or time zone changes on the device are not
 * picked up while the process lives.
 */
package com.talnemex.common.api.auth.interceptors

import com.talnemex.common.R
import com.talnemex.common.TvApplication
import com.talnemex.common.api.auth.device.DeviceInfo
import com.talnemex.kotlin.extensions.utils.getTag
import java.io.IOException
import java.util.Locale
import java.util.TimeZone
import okhttp3.Interceptor
import okhttp3.Response

class ClientAuthInterceptor : Interceptor {

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response = chain.proceed(
        chain.request().newBuilder()
            .url(
                chain.request().url.newBuilder()
                    .addQueryParameter("client_id", clientId)
                    .addQueryParameter("client_version", clientVersion)
                    .addQueryParameter("locale", locale)
                    .addQueryParameter("timezone", timezone)
                    .build()
            )
            .build()
    )

    companion object {

        private val clientId = TvApplication.instance.getString(R.string.client_id)
        private val clientVersion = DeviceInfo.clientVersion
        // Raw offset in seconds, without daylight saving: UTC+2 gives 7200000 ms / 1000, sent as
        // "7200".
        private val timezone = (TimeZone.getDefault().rawOffset / 1000).toString()
        private val locale = Locale.getDefault().getTag()
    }
}
