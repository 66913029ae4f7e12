/*
 * Builds the app's OkHttp clients lazily from the application instance through the single factory
 * createClient. The clients differ only in token authentication and disk cache. All of them share
 * the client-auth interceptor and the same trailing breaker, error, offline and optional cURL
 * interceptors. Each builder gets its own connection pool, so evictConnections affects only
 * tokenClient.
 */
package com.talnemex.common.api

import android.content.Context
import com.talnemex.common.R
import com.talnemex.common.TvApplication
import com.talnemex.common.api.auth.interceptors.ClientAuthInterceptor
import com.talnemex.common.api.auth.interceptors.TokenAuthenticator
import com.talnemex.common.api.cookies.PersistentCookieStore
import com.talnemex.common.api.errors.CircuitBreakerInterceptor
import com.talnemex.common.api.errors.ThrowApiErrorInterceptor
import com.talnemex.common.api.offline.OfflineInterceptor
import com.talnemex.curllog.CurlLoggerInterceptor
import com.talnemex.libcommonutils.HttpInterceptorsProvider
import com.talnemex.libokhttp.CacheHelper
import java.io.File
import java.net.CookieHandler
import java.net.CookieManager
import java.net.CookiePolicy
import java.util.concurrent.TimeUnit
import okhttp3.Cache
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull
import okhttp3.Interceptor
import okhttp3.JavaNetCookieJar
import okhttp3.OkHttpClient

object ApiClient {

    val noAuthTokenClient: OkHttpClient by lazy {
        createClient(
            TvApplication.instance,
            null,
            null,
            clientAuth
        )
    }

    val eventsClient: OkHttpClient by lazy {
        createClient(
            TvApplication.instance,
            null,
            CacheHelper.createDefaultCacheDir(TvApplication.instance, "events"),
            clientAuth
        )
    }

    /**
     * TokenAuthenticator is passed twice. It is the OkHttp authenticator for challenges, and it is
     * also the first interceptor, running ahead of clientAuth.
     */
    val tokenClient: OkHttpClient by lazy {
        createClient(
            TvApplication.instance,
            tokenAuthenticator,
            null,
            tokenAuthenticator,
            clientAuth
        )
    }

    /**
     * Same as tokenClient plus a disk cache, but it is a separate client, so evicting
     * tokenClient's pool leaves this one untouched.
     */
    val tokenClientWithCache: OkHttpClient by lazy {
        createClient(
            TvApplication.instance,
            tokenAuthenticator,
            CacheHelper.createDefaultApiClientCacheDir(TvApplication.instance),
            tokenAuthenticator,
            clientAuth
        )
    }

    internal val tokenAuthenticator = TokenAuthenticator

    internal val clientAuth = ClientAuthInterceptor()
    private val breakerInterceptor = CircuitBreakerInterceptor()
    private val curlLoggerInterceptor = CurlLoggerInterceptor("cURL")

    /**
     * Evict all connections from TokenClient connection pool.
     */
    fun evictConnections() {
        // Reading tokenClient builds it first if it has not been used yet.
        tokenClient.connectionPool.evictAll()
    }

    /**
     * Create OkHttpClient
     *
     * @param context         Context
     * @param authenticator   authenticator to provide authorization token
     * @param cacheDir        cache diretory to enable http-cache
     * @param interceptors    interceptor
     * @return Created client
     */
    internal fun createClient(
            context: Context,
            authenticator: TokenAuthenticator?,
            cacheDir: File?,
            vararg interceptors: Interceptor): OkHttpClient {
        val builder = OkHttpClient.Builder()

        builder.retryOnConnectionFailure(true)

                .connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(30, TimeUnit.SECONDS)

        // When this flag is set, normal hostname checks are replaced by a case-insensitive match
        // against the host of server_url. If that string does not parse, urlServer is null and no
        // host matches.
        if (context.resources.getBoolean(R.bool.ignore_hostname_verify_for_server_url)) {
            val urlServer = context.getString(R.string.server_url).toHttpUrlOrNull()?.host
            builder.hostnameVerifier { s, _ -> s.equals(urlServer, ignoreCase = true) }
        }

        // Every client creates a new persistent cookie manager and also sets it as the
        // process-wide default, so the last client built owns the default.
        val manager = CookieManager(PersistentCookieStore(context), CookiePolicy.ACCEPT_ALL)
        CookieHandler.setDefault(manager)
        builder.cookieJar(JavaNetCookieJar(manager))
        if (cacheDir != null) {
            builder.cache(Cache(cacheDir, CacheHelper.calculateDiskCacheSize(cacheDir)))
        }
        if (authenticator != null) {
            builder.authenticator(authenticator)
        }
        // Interceptors run in the order they are added: the caller's, then
        // HttpInterceptorsProvider's, then breaker, error thrower and offline check, with the cURL
        // logger last.
        for (interceptor in interceptors) {
            builder.addInterceptor(interceptor)
        }
        for (interceptor in HttpInterceptorsProvider.items) {
            builder.addInterceptor(interceptor)
        }

        builder.addInterceptor(breakerInterceptor)
        builder.addInterceptor(ThrowApiErrorInterceptor)
        builder.addInterceptor(OfflineInterceptor)

        // This is read only at build time, so toggling it later does not change clients already
        // created.
        if (CurlLogEnabledPreference.value) {
            builder.addInterceptor(curlLoggerInterceptor)
        }

        return builder.build()
    }
}
