/*
 * Base class for Retrofit calls that return raw bytes. getResponseData runs the call while a
 * shared counter tracks requests in flight. On success it wraps the body in ResponseData and, when
 * there is a cache manager, records ETag and Cache-Control under the cache key. Network exceptions
 * and unsuccessful status codes go to the listener and give null. isCacheUseful needs cache info
 * that has not expired and an object in either the memory cache or the disk cache.
 */
package ru.valvonex.mapi.request

import java.io.IOException
import java.net.HttpURLConnection

import retrofit2.Call
import retrofit2.Response

import ru.valvonex.logging.L
import ru.valvonex.mapi.IviHttpRequester
import ru.valvonex.mapi.RequestRetrier
import ru.valvonex.mapi.RequesterQueryHider
import ru.valvonex.mapi.retrofit.CacheKeyGenerator
import ru.valvonex.mapping.value.ResponseData
import ru.valvonex.models.response.ErrorObject
import ru.valvonex.tools.cache.ICacheManager
import ru.valvonex.utils.ExceptionsUtils

abstract class RetrofitRequest<Result>(private val mCall: Call<ByteArray>,
                                       protected val mCacheManager: ICacheManager?) : Request<Result> {

    /**
     * These values are lazy, so isUgc is first called when the cache key is first used, after
     * subclass fields such as mIsUgc are set, and not while this constructor runs.
     */
    private val mHttpUrl by lazy { mCall.request().url() }
    protected val mStringUrl by lazy { mHttpUrl.toString() }
    protected val mCacheKey by lazy { CacheKeyGenerator.getCacheKey(mHttpUrl, isUgc()) }

    abstract fun isUgc(): Boolean

    /**
     * The expiry check runs first, so the cache lookups happen only when the stored info is still
     * valid.
     */
    override fun isCacheUseful(): Boolean =
            mCacheManager != null && mCacheManager.isCacheNotExpired(mCacheKey) && isHasCache()

    protected open fun isHasCache() = fromMemCache() != null || fromCache() != null

    /**
     * Returns the first session query value, or null when the URL has none.
     */
    protected fun getSession() = mHttpUrl.queryParameterValues("session").firstOrNull()

    @Throws(IOException::class)
    open fun getResponseData(listener: RequestRetrier.ErrorListener?): ResponseData? {
        lateinit var callForExecute: Call<ByteArray>
        val requestCounter = IviHttpRequester.REQUESTS_COUNTER
        val response : Response<ByteArray>
        try {
            try {
                // An already executed call cannot be executed again, so a copy is used
                callForExecute = if (mCall.isExecuted) mCall.clone() else mCall
                // The counter goes up before execute and comes back down in the finally block,
                // even on failure. For example, the 301st concurrent call logs a warning and still
                // runs.
                val count = requestCounter.incrementAndGet()
                if (count > 300) {
                    L.l4("too many simultaneous requests ", count, mStringUrl)
                }
                response = callForExecute.execute()
            } catch (e: Exception) {
                // The URL is shrunk before it is logged or passed to the listener.
                val url = RequesterQueryHider.shrink(mStringUrl)
                L.e("RetrofitRequest: error for request $url $e")
                listener?.onError(IviHttpRequester.getNetworkMapiError(e), ErrorObject("error for request $url $e ${ExceptionsUtils.getIviTrace(e)}"))
                return null
            }
        } finally {
            IviHttpRequester.REQUESTS_COUNTER.decrementAndGet()
        }
        if (response.isSuccessful) {
            val responseData: ResponseData
            // The session is stored with the cache info only for ugc requests; other requests
            // store null.
            if (mCacheManager != null) {
                val headers = response.headers()
                responseData = ResponseData(response.body(), mStringUrl, headers["ETag"], headers["Cache-Control"])
                mCacheManager.setCacheInfo(mCacheKey, responseData.eTag, responseData.cacheControl, if (isUgc()) getSession() else null)
            } else {
                responseData = ResponseData(response.body(), mStringUrl)
            }
            return responseData
        } else {
            getErrorObject(listener, response, callForExecute)
            return null
        }
    }

    @Throws(IOException::class)
    open fun getErrorObject(listener: RequestRetrier.ErrorListener?, response: Response<ByteArray>,call: Call<ByteArray>) {
        // A 304 response is reported as NOT_MODIFIED. Any other code is reported as a server error
        // carrying the error body text, or a fallback message when there is no body.
        if (response.code() == HttpURLConnection.HTTP_NOT_MODIFIED) {
            listener?.onError(RequestRetrier.MapiError.NOT_MODIFIED, ErrorObject(HttpURLConnection.HTTP_NOT_MODIFIED.toString(),
                    HttpURLConnection.HTTP_NOT_MODIFIED))
        } else {
            listener?.onError(RequestRetrier.MapiError.SERVER_RESPONSE_ERROR, ErrorObject(response.errorBody()?.string()?:"Server does not respond", response.code()))
        }
    }
}
