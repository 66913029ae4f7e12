/*
 * Creates Retrofit service proxies that all share one OkHttp client, which has
 * MapiOkHttpInterceptor and 30-second connect and read timeouts. A service's BaseUrl annotation
 * picks its base URL. The Retrofit built for that URL is cached by class name and reused on later
 * calls. A service without the annotation is reported through Assert.fail and then falls back to
 * the default base URL.
 */
package ru.valvonex.mapi.retrofit

import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.TimeUnit

import okhttp3.OkHttpClient

import retrofit2.Retrofit

import ru.valvonex.mapi.retrofit.interceptor.MapiOkHttpInterceptor
import ru.valvonex.tools.OkHttpHolder
import ru.valvonex.utils.Assert

object RetrofitServiceGenerator {
    private val mOkHttpClient: OkHttpClient

    private val mDefaultRetrofit: Retrofit
    private val mRetrofitInstances: ConcurrentHashMap<String, Retrofit>

    init {
        mOkHttpClient = OkHttpHolder.sProvider.provideBuilder().addInterceptor(MapiOkHttpInterceptor(CacheProviderHolder.provider)).connectTimeout(30, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .cache(null)
                .build()

        mDefaultRetrofit = Retrofit.Builder().client(mOkHttpClient).baseUrl("https://api.example/mobileapi/").addConverterFactory(ResponseDataConverterFactory()).build()

        mRetrofitInstances = ConcurrentHashMap()
    }

    @JvmStatic
    fun <T> createRetrofitService(serviceClass: Class<T>): T {
        val baseUrl = serviceClass.getAnnotation(BaseUrl::class.java)

        if (baseUrl == null) {
            val message = "attempt to create service " + serviceClass.name + " without BaseUrl annotation"
            Assert.fail(message)

            return mDefaultRetrofit.create(serviceClass)
        } else {
            val url = baseUrl.url
            val className = serviceClass.name
            var retrofit = mRetrofitInstances[className]

            if (retrofit == null) {
                // newBuilder keeps the shared client and converter factory and replaces only the
                // base URL.
                retrofit = mDefaultRetrofit.newBuilder().baseUrl(url).build()

                // If another thread stored a Retrofit for this class first, that instance is used
                // instead and this one is dropped.
                val prev = mRetrofitInstances.putIfAbsent(className, retrofit)
                if (prev != null) retrofit = prev
            }

            return retrofit!!.create(serviceClass)
        }
    }
}
