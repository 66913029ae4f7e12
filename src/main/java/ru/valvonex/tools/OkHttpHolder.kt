/*
 * Holds one shared OkHttpClient whose interceptor chain starts with UrlReplaceInterceptor, plus a
 * provider that can be replaced. provideBuilder derives a builder from that client, runs
 * sInitializer on it, and then adds each entry of sCommonInterceptors. Both must therefore be set
 * before builders are requested.
 */
package ru.valvonex.tools

import okhttp3.Interceptor
import okhttp3.OkHttpClient
import java.util.concurrent.ConcurrentHashMap

@Suppress("MemberVisibilityCanBePrivate", "unused")
object OkHttpHolder {
    interface OkHttpProvider {
        fun provide(): OkHttpClient?
        fun provideBuilder(): OkHttpClient.Builder
    }

    @JvmField
    var sProvider: OkHttpProvider = object : OkHttpProvider {
        // Returns the shared client as it is, without sInitializer or the common interceptors.
        override fun provide(): OkHttpClient = mOkHttpClient

        override fun provideBuilder(): OkHttpClient.Builder {
            return mOkHttpClient.newBuilder().apply {
                sInitializer?.invoke(this)
                sCommonInterceptors.forEach { addInterceptor(it) }
            }
        }
    }

    /**
     * Built once, when the object initialises. Builders from newBuilder copy its interceptors, so
     * every derived client also rewrites URLs.
     */
    private val mOkHttpClient = OkHttpClient.Builder()
        .addInterceptor(UrlReplaceInterceptor())
        .build()

    // ключ -- таймаут в миллисекундах
    @JvmField
    val CLIENTS_BY_TIMEOUT_MS: MutableMap<Long, OkHttpClient> = ConcurrentHashMap()

    @JvmField
    var sInitializer: ((OkHttpClient.Builder) -> Unit)? = null

    @JvmField
    var sCommonInterceptors: Array<Interceptor> = arrayOf()
}
