/*
 * Fetches client configurations and keeps each one in a file-backed cache that serves the last
 * saved copy at once and refreshes it in the background. A FileCache starts one IO coroutine on
 * the first read of content or contentFlow. That coroutine reads the file, publishes that copy,
 * waits out the rest of the update period, fetches through RetryTaskManager, then saves and
 * publishes the result. The base config is also pushed into the ad and vote settings each time a
 * copy is published.
 */
package com.talnemex.common.configs

import android.content.res.Resources
import android.os.Parcelable
import android.util.Log
import com.norvolin.tv.vote.UserVoteHelper
import com.talnemex.advertisement.AdSettings
import com.talnemex.common.UseCaseSet
import com.talnemex.common.api.ApiSet
import com.talnemex.common.api.auth.config.AuthConfigItem
import com.talnemex.common.configs.android.AndroidConfigItem
import com.talnemex.common.context.RetryTaskManager
import com.talnemex.common.features.advertisement.AdPlayerUrlPreference
import com.talnemex.common.features.advertisement.NoVpaidDevicesList
import com.talnemex.libapplication.ApplicationBase
import com.talnemex.libokhttp.CacheHelper
import java.io.File
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.first

object ConfigRepository {
    private val resources: Resources = ApplicationBase.instance.resources

    /**
     * Both periods are in milliseconds: three days is 259,200,000 and a week is 604,800,000.
     */
    private val UPDATE_PERIOD_3_DAYS = TimeUnit.DAYS.toMillis(3)
    private val UPDATE_PERIOD_WEEK = TimeUnit.DAYS.toMillis(7)

    private val baseConfigCache = FileCache.create(UPDATE_PERIOD_3_DAYS, ConfigRepository::applyBaseConfig) {
        val config = catchHttpNotFound { ApiSet.config.config().data }
        // The server generated part is optional: any failure there becomes null, and the base
        // config is built without it.
        val configServerGenerated = runCatching { ApiSet.config.serverGeneratedConfig().data }.getOrNull()
        ConfigItem.fromDto(config, configServerGenerated, resources)
    }
    private val authConfigCache = FileCache.create(UPDATE_PERIOD_3_DAYS) {
        val config = catchHttpNotFound { ApiSet.config.authConfig().data }
        AuthConfigItem.fromDto(config, resources)
    }
    private val androidConfigCache = FileCache.create(UPDATE_PERIOD_3_DAYS) {
        val config = catchHttpNotFound { ApiSet.config.androidConfig().data }
        AndroidConfigItem.fromDto(config, resources)
    }
    private val noVpaidDevicesListCache = FileCache.create(UPDATE_PERIOD_WEEK) {
        val config = catchHttpNotFound { ApiSet.config.noVpaidDevicesList().data }
        NoVpaidDevicesList.fromDto(config)
    }
    private val layoutConfigsCache = FileCache.create(UPDATE_PERIOD_WEEK) {
        val config = catchHttpNotFound {
            // Load all pages of layout configs, 100 items per request
            val result = ArrayList<LayoutConfigsDto>()
            var offset = 0
            // The loop always sends at least one request and stops when hasMore is false; with 230
            // items and nextOffset stepping by 100, it requests offsets 0, 100 and 200.
            do {
                val response = ApiSet.config.layoutConfigs(offset, 100)
                val meta = response.meta
                result.addAll(response.data)
                offset = meta.pagination.nextOffset
            } while (meta.pagination.hasMore)
            result
        }
        // A null result gives an empty map, so every lookup falls back to the default layout.
        LayoutConfigs.fromDto(config ?: emptyList())
    }

    /**
     * Each of these properties blocks the calling thread until its cache holds a copy.
     */
    val baseConfig get() = baseConfigCache.content
    val authConfig get() = authConfigCache.content

    val androidConfig get() = androidConfigCache.content

    val layoutConfigs get() = layoutConfigsCache.content

    val noVpaidDevicesListFlow get() = noVpaidDevicesListCache.contentFlow

    fun isAuthEnabled() = authConfig.loginFormType != AuthConfigItem.LoginFormType.NONE

    fun isConfigLoaded() = baseConfigCache.isLoaded() && androidConfigCache.isLoaded()

    suspend fun awaitBaseConfig(): ConfigItem = baseConfigCache.waitLoading()

    suspend fun awaitConfigs() {
        baseConfigCache.waitLoading()
        androidConfigCache.waitLoading()
        layoutConfigsCache.waitLoading()
    }

    /**
     * Reading contentFlow starts that cache's load before waiting, so the Android and layout loads
     * start only after the previous cache has a value.
     */
    suspend fun loadConfigs() {
        baseConfigCache.contentFlow.filterNotNull().first()
        androidConfigCache.contentFlow.filterNotNull().first()
        layoutConfigsCache.contentFlow.filterNotNull().first()
    }

    /**
     * Blank or null ad values leave the current ad settings as they are, while the vote settings
     * are applied on every call.
     */
    private fun applyBaseConfig(config: ConfigItem) {
        config.adsPath.takeIf { it.isNotBlank() }?.let {
            AdSettings.getInstance().serverPreference.setDefaultValue(it)
        }
        config.adContentLocalCdn?.takeIf { it.isNotBlank() }?.let {
            AdSettings.getInstance().setLocalCdn(it)
        }
        config.adVastResolvingTimeout?.let {
            AdSettings.getInstance().setVastResolvingTimeoutMs(it.toLong())
        }
        config.adPlayerUrl?.let {
            AdPlayerUrlPreference.setDefaultValue(it)
        }
        val v = config.voteOfferConfig
        UserVoteHelper.getInstance().applyVoteSettings(
            v.revision,
            v.appRunTimesCount,
            v.watchTimesCount,
            v.minWatchTimeForCount,
            v.minWatchTimeForNotify,
            v.isWifiOnly
        )
    }

    /**
     * The file is named after itemClass.simpleName, so each item type has one cache file.
     */
    private class FileCache<T : Parcelable>(
        private val itemClass: Class<T>,
        private val updatePeriodMs: Long,
        private val request: suspend () -> T,
        private val onEach: ((T) -> Unit)? = null
    ) {

        companion object {
            inline fun <reified T : Parcelable> create(
                updatePeriodMs: Long,
                noinline onEach: ((T) -> Unit)? = null,
                noinline request: suspend () -> T
            ) = FileCache(
                T::class.java,
                updatePeriodMs = updatePeriodMs,
                request = request,
                onEach = onEach
            )
        }

        private val contentMutableFlow = MutableStateFlow<T?>(null)

        /**
         * This flag is set only under the cache lock and never cleared, so load runs at most once
         * per cache.
         */
        private var isLoading = false

        private fun load() {
            isLoading = true
            GlobalScope.launch(Dispatchers.IO) {
                val file = File(CacheHelper.defaultDir, itemClass.simpleName)
                // A missing or unreadable file yields null, which is published as is.
                val cached = FileCacheUtils.readOrNull(itemClass, file)
                if (cached != null) {
                    onEach?.invoke(cached)
                }
                contentMutableFlow.value = cached

                // A missing file reads as time 0, so there is no delay; a copy saved one day ago
                // with the three-day period waits two more days before fetching.
                val lastModified = file.runCatching { lastModified() }.getOrDefault(0L)
                val updated = UseCaseSet.ntp.currentTimeMillis - lastModified

                // A fresh cached copy is kept until the update period runs out
                if (updated < updatePeriodMs && contentMutableFlow.value != null) {
                    delay(updatePeriodMs - updated)
                }
                // The retry button is offered only when no cached copy was found.
                val content = RetryTaskManager.run(
                    showRetryButton = contentMutableFlow.value == null,
                    block = request
                )
                // The result is saved before it is published so the next start reads this copy; a
                // failed save is only logged.
                FileCacheUtils.save(content, file)
                onEach?.invoke(content)
                contentMutableFlow.value = content
            }
        }

        /**
         * Does not start loading; it suspends until a load begun through contentFlow or content
         * produces a value.
         */
        suspend fun waitLoading(): T = contentMutableFlow.filterNotNull().first()

        fun isLoaded() = contentMutableFlow.value != null

        val contentFlow: StateFlow<T?>
            get() = synchronized(this) {
                if (!isLoading) {
                    load()
                }
                contentMutableFlow.asStateFlow()
            }

        /**
         * Returns the current copy without locking when one is present. Otherwise it starts the
         * load if needed and blocks the caller in runBlocking until a value arrives.
         */
        val content: T
            get() = contentMutableFlow.value ?: runBlocking {
                synchronized(this@FileCache) {
                    if (!isLoading) {
                        load()
                    }
                }
                Log.w("", "Wait loading config!!!")
                waitLoading()
            }
    }
}
