/*
 * An OkHttp interceptor that proceeds with each request and logs any failure. IOExceptions not
 * caught earlier report a lost connection and become OfflineError, except cancellations, which
 * become CanceledException.
 */
package com.talnemex.common.api.offline

import com.talnemex.common.api.errors.ApiError
import com.talnemex.common.api.errors.CanceledException
import com.talnemex.connectivity.ConnectionManager
import com.talnemex.utils.Log
import com.talnemex.utils.LogTv
import java.io.IOException
import java.io.InterruptedIOException
import okhttp3.Interceptor
import okhttp3.Response

object OfflineInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        return try {
            chain.proceed(chain.request())
        } catch (e: InterruptedIOException) {
            // Caught ahead of IOException, its superclass, so interruptions and timeouts are
            // rethrown without triggering offline handling.
            Log.e(e) { "InterruptedIOException in ${chain.request().url}" }
            throw e
        } catch (e: ApiError) {
            Log.e(e) { "ApiError(${e.status}) in ${chain.request().url}" }
            throw e
        } catch (e: IOException) {
            // Only the exact message "Canceled" means cancellation; a null or other message is
            // treated as offline.
            if (e.message != "Canceled") {
                Log.e(e) { "IOException in ${chain.request().url}" }
                ConnectionManager.noConnectionDetected()
                throw OfflineError(e)
            } else {
                if (LogTv.hasActiveLoggers()) {
                    LogTv.d(Log.createTag(), "IOException($e) in ${chain.request().url}")
                }
                throw CanceledException()
            }
        } catch (e: Throwable) {
            Log.e(e) { "Exception in ${chain.request().url}" }
            throw e
        }
    }
}
