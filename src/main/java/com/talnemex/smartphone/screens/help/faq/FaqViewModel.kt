/*
 * Loads the FAQ platform list once, when the view model is created, and exposes it with a loading
 * flag as state flows. If the request or its check fails, a list built from the FaqPlatform
 * entries is used instead. Question sections for each platform are fetched on demand, grouped by
 * section, and kept in a cache that all instances share.
 */
package com.talnemex.smartphone.screens.help.faq

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.talnemex.common.TvApplication
import com.talnemex.common.api.Api
import com.talnemex.common.content.faq.FaqPlatform
import com.talnemex.common.content.faq.QuestionPlatform
import com.talnemex.common.content.faq.QuestionSectionItem
import com.talnemex.common.helpers.cache.LastLoadedDataCache
import com.talnemex.kotlin.extensions.coroutine.asFlow
import com.talnemex.kotlin.extensions.rx.await
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class FaqViewModel : ViewModel() {
    private val loading = MutableStateFlow(false)
    /**
     * Null means the load has not finished yet; the success branch and the fallback both set a
     * list afterwards.
     */
    private val platforms = MutableStateFlow<List<QuestionPlatform>?>(null)

    init {
        viewModelScope.launch {
            loading.value = true
            val result = withContext(Dispatchers.IO) {
                runCatching {
                    Api().getQuestionPlatforms()
                        .await()
                        .also {
                            // The response is rejected only when no item has both an id and a
                            // non-blank name. For example, [id=null name "A", id=1 name " "]
                            // throws and triggers the fallback, while one valid item passes and
                            // fromDto drops the rest.
                            if (it.none { item -> item.id != null && !item.name.isNullOrBlank() }) {
                                error("Faq is broken.")
                            }
                        }
                        .mapNotNull { QuestionPlatform.fromDto(it) }
                }
            }

            // Loading is cleared before platforms is set, so observers can briefly see false with
            // a null list.
            loading.value = false
            result.onSuccess { platforms.value = it }

            // Fall back to the built-in platforms when loading fails
            if (result.exceptionOrNull() != null) {
                val app = TvApplication.instance
                platforms.value = FaqPlatform.entries.map { platform ->
                    QuestionPlatform(platform.value, app.getString(platform.titleRes))
                }
            }
        }
    }

    fun getLoading() = loading

    fun getPlatforms() = platforms

    fun getOrLoadSections(platform: QuestionPlatform): Flow<List<QuestionSectionItem>> = asFlow {
        val cache = sectionsCache[platform.id] ?: LastLoadedDataCache(TIME_TO_KEEP) {
            // Any failure becomes an empty list, so callers get no sections rather than an
            // exception.
            runCatching {
                Api().getQuestionByPlatform(platform.id)
                    .groupBy { it.section }
                    .mapNotNull { (section, items) ->
                        QuestionSectionItem.fromDto(section, items)
                    }
            }.getOrDefault(emptyList())
        }.let {
            // If two callers race, putIfAbsent keeps whichever cache was stored first and discards
            // the other, so each platform id shares one cache.
            sectionsCache.putIfAbsent(platform.id, it) ?: it
        }

        cache.getOrReload()
    }

    companion object {
        private val TIME_TO_KEEP = TimeUnit.HOURS.toMillis(1)
        /**
         * Because this map lives in the companion object, cached sections outlive individual view
         * model instances.
         */
        private val sectionsCache = ConcurrentHashMap<String, LastLoadedDataCache<List<QuestionSectionItem>>>()
    }
}
