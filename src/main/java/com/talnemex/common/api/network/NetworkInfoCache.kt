/*
 * Keeps one shared LastLoadedDataCache, built with one hour in milliseconds, whose loader calls
 * Api().getNetworkInfo(). get reads through getOrReload, and reload calls reset before
 * getOrReload.
 */
package com.talnemex.common.api.network

import com.talnemex.common.api.Api
import com.talnemex.common.helpers.cache.LastLoadedDataCache
import java.util.concurrent.TimeUnit

object NetworkInfoCache {
    private val cache = LastLoadedDataCache(TimeUnit.HOURS.toMillis(1)) {
        Api().getNetworkInfo()
    }

    suspend fun get() = cache.getOrReload()

    suspend fun reload() = cache.run {
        reset()
        getOrReload()
    }
}
