/*
 * Runs a Retrofit byte call and turns the result into an instance of mResultClass. The memory and
 * disk caches are read with the URL-based cache key, and only when a cache manager is present.
 */
package ru.valvonex.mapi.request

import java.io.IOException

import retrofit2.Call

import ru.valvonex.mapi.IviHttpRequester
import ru.valvonex.mapi.RequestRetrier
import ru.valvonex.tools.cache.ICacheManager

/**
 * mIsResultWrapped is passed to the response parser unchanged; mIsUgc feeds isUgc, which shapes
 * the cache key and the session stored with the cache info.
 */
class MapiRetrofitRequest<Result> @JvmOverloads constructor(call: Call<ByteArray>,
                                  manager: ICacheManager?,
                                  private val mResultClass: Class<Result>,
                                  private val mIsResultWrapped: Boolean = true,
                                  private val mIsUgc: Boolean = false) : RetrofitRequest<Result>(call, manager) {

    override fun isUgc(): Boolean {
        return mIsUgc
    }

    override fun fromCache(): Result? {
        return if (mCacheManager != null) mCacheManager.getCachedObject(mCacheKey, mResultClass) else null
    }

    override fun fromMemCache(): Result? {
        return if (mCacheManager != null) mCacheManager.getMemCachedObject(mCacheKey, mResultClass) else null
    }

    /**
     * A null result means getResponseData failed, and that failure was already sent to the
     * listener when one was given.
     */
    @Throws(IOException::class)
    override fun doRequest(listener: RequestRetrier.ErrorListener?): Result? {
        val responseData = getResponseData(listener)

        if (responseData != null) {
            return IviHttpRequester.getResponseObject(responseData, mResultClass, listener, mIsResultWrapped)
        } else  {
            return null
        }
    }
}
