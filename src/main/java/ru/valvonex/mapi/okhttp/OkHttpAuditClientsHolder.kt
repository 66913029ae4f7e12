/*
 * Builds two clients on the shared OkHttp builder with a cookie jar; the public one never follows
 * redirects.
 */
package ru.valvonex.mapi.okhttp

import okhttp3.OkHttpClient

import ru.valvonex.tools.OkHttpHolder

object OkHttpAuditClientsHolder {

    @JvmStatic
    val auditClient: OkHttpClient = OkHttpHolder.sProvider.provideBuilder()
            .cookieJar(OkHttpCookieJar())
            .followRedirects(false)
            .followSslRedirects(false)
            .build()

    /**
     * newBuilder keeps the cookie jar and other settings of auditClient and changes only how
     * redirects are handled.
     */
    private val auditClientWithRedirect: OkHttpClient = auditClient.newBuilder()
            .followRedirects(true)
            .followSslRedirects(true)
            .build()

}
