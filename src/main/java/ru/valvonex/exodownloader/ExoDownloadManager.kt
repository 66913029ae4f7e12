/*
 * Holds download configuration: listener, logger, retry limit, key, cache provider and an HTTP
 * client. initialize must run before the handler or client is used, because both stay null until
 * then. It starts a named handler thread, builds a Handler on that thread's looper, and derives
 * the client from the provider's base client.
 */
package ru.valvonex.exodownloader

import android.os.Handler
import java.util.LinkedList
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import ru.valvonex.player.cache.VideoCacheProvider
import ru.valvonex.tools.NamedThreadFactory
import ru.valvonex.tools.OkHttpHolder

class ExoDownloadManager {
    private var mClient: OkHttpClient? = null

    /**
     * Volatile, so a provider set in initialize is visible to other threads that read it.
     */
    @Volatile
    private var mCacheProvider: VideoCacheProvider? = null
    private val mAllTasksManagers = hashMapOf<String, Any>()
    private var mPendingTaskQueue: LinkedList<Any> = LinkedList()
    private var mPendingTaskTraces: MutableMap<String, Error> = LinkedHashMap()
    private var mDebugTraceBeforeQueue: Error = Error()

    /**
     * Stays at 5 until setMaxRetryCount replaces it.
     */
    private var mMaxRetryCount = 5

    private var mSecretKey: ByteArray? = null
    private var mOkHttpProvider: OkHttpHolder.OkHttpProvider? = null
    private var mListener: ExoDownloadListener? = null
    private var mExoLogger: ExoLogger? = null
    private val mHandlerThread = NamedThreadFactory("download_manager_handler_thread").newHandlerThread()
    private var mHandler: Handler? = null
    private val mPendingTaskStarter = object {}
    fun setListener(listener: ExoDownloadListener) {
        mListener = listener
    }

    fun setLogger(exoLogger: ExoLogger) {
        mExoLogger = exoLogger
    }

    fun initialize(
        secretKey: ByteArray,
        cacheProvider: VideoCacheProvider,
        okHttpProvider: OkHttpHolder.OkHttpProvider
    ) {
        mSecretKey = secretKey
        // The thread must be started before getLooper, which waits for a started thread's looper.
        // A second initialize call would start the same thread again, and Thread rejects that with
        // an exception.
        mHandlerThread.start()
        mHandler = Handler(mHandlerThread.getLooper())
        mCacheProvider = cacheProvider
        mOkHttpProvider = okHttpProvider
        // newBuilder leaves the provider's client unchanged while sharing its connection pool, and
        // adds 8-second connect and read timeouts and followed SSL redirects.
        mClient = okHttpProvider.provide().newBuilder()
            .connectTimeout(8000L, TimeUnit.MILLISECONDS)
            .readTimeout(8000L, TimeUnit.MILLISECONDS)
            .followSslRedirects(true).build()
    }

    fun setMaxRetryCount(maxRetryCount: Int) {
        mMaxRetryCount = maxRetryCount
    }
}
