/*
 * Provides a clock corrected by the offset between the device clock and an SNTP server. The single
 * process-wide instance waits for the base config to choose the server, then fetches the offset
 * through an RxSingleCache that refreshes hourly and retries five minutes after a failure. Each
 * emitted offset is stored in a volatile field. Time reads subtract that field from the system
 * clock and start a new fetch when nothing is cached.
 */
package com.talnemex.common.helpers.time

import android.content.Context
import android.os.SystemClock
import com.talnemex.common.R
import com.talnemex.common.configs.globalConfig
import com.talnemex.common.helpers.rx.RxSingleCache
import com.talnemex.kotlin.extensions.rx.subscribeBy
import com.talnemex.libcommonutils.time.SntpClient
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import rx.Observable
import rx.Single
import rx.Subscription
import rx.schedulers.Schedulers

/**
 * Class for getting current timestamp
 * It adjusts difference between system time and NTP server time
 */
class Ntp private constructor(context: Context) {
    private val offsetCache: RxSingleCache<Long>
    @Volatile
    private var currentNtpOffset = 0L
    private var ntpServer = context.getString(R.string.default_ntp_server)

    init {
        offsetCache = RxSingleCache(
            resetAfterError = true,
            resetByErrorTimeoutMs = 5 * 60 * 1000L, // 5 min
            resetByTimeoutMs = 60 * 60 * 1000L, // 1 hour
            create = {
                Single.fromCallable {
                    // A zero result, which requestNtpDiffSync returns when the request fails,
                    // becomes an error so that the cache's delayed error reset applies.
                    requestNtpDiffSync().takeIf { it != 0L } ?: throw Exception()
                }
            }
        )
        CoroutineScope(Dispatchers.IO + SupervisorJob()).launch {
            val config = globalConfig.awaitBaseConfig()
            if (config.ntpServer.isNotEmpty()) {
                ntpServer = config.ntpServer
            }
            subscribeOnTimeOffset()
        }
    }

    companion object {
        private var instance: Ntp? = null

        @Synchronized
        fun getInstance(ctx: Context): Ntp {
            if (instance == null) {
                instance = Ntp(ctx)
            }
            return instance!!
        }
    }

    fun getTimeOffset(): Observable<Long> =
        offsetCache.get()
            .toObservable()
            .subscribeOn(Schedulers.io())
            .observeOn(Schedulers.io())

    @get:JvmName("currentTimeMillisValue")
    val currentTimeMillis: Long
        get() = getCurrentTimeMillis()

    fun getCurrentTimeMillis(): Long {
        // Until the first fetch succeeds the offset stays 0, so the plain system time is returned.
        if (!offsetCache.cached()) subscribeOnTimeOffset()
        return System.currentTimeMillis() - currentNtpOffset
    }

    private fun subscribeOnTimeOffset(): Subscription = getTimeOffset().subscribeBy {
        currentNtpOffset = it
    }

    @Synchronized
    private fun requestNtpDiffSync(): Long {
        val sntpClient = SntpClient()
        if (sntpClient.requestTime(ntpServer, 10000)) {
            val now = sntpClient.getNtpTime() + SystemClock.elapsedRealtime() - sntpClient.getNtpTimeReference()
            // Positive when the device clock runs ahead: device 10000 and server 9000 give 1000,
            // which getCurrentTimeMillis then subtracts.
            return System.currentTimeMillis() - now
        }
        return 0
    }
}
