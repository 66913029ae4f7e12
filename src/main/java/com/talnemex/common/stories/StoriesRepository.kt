/*
 * Chooses a story type for each launch from a stored app version, fetches the story via
 * ApiSet.stories and caches it in DbCache under "id". update either fetches at once or hands off
 * to updateRegular's background fetch. get returns the cached story unless its slug was already
 * shown for its type. showed records that slug and, for non-regular stories, stores the version
 * and clears the cache.
 */
package com.talnemex.common.stories

import com.talnemex.analytics.AnalyticEvent
import com.talnemex.analytics.Analytics
import com.talnemex.analytics.Category
import com.talnemex.analytics.buildAttributes
import com.talnemex.common.api.ApiSet
import com.talnemex.common.api.offline.OfflineModeManager
import com.talnemex.common.cache.DbCache
import com.talnemex.libapplication.ApplicationBase
import com.talnemex.libapplication.common.ApplicationInfoHelper
import com.talnemex.tools.preferences.IntPreference
import com.talnemex.tools.preferences.StringPreference
import com.talnemex.utils.Log
import com.talnemex.utils.LogTv
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import toothpick.InjectConstructor

@InjectConstructor
class StoriesRepository {
    private val context = ApplicationBase.getInstance()
    private val lastAppVersion = IntPreference("stories_last_version", 0)
    /**
     * One preference per StoryType, keyed by the type's key, holding the slug of the last story
     * shown for that type.
     */
    private val showedStories = StoryType.values().associateWith { StringPreference(it.key, "") }

    /**
     * runCatching swallows any exception and the result is discarded, so callers never see a
     * failure.
     */
    suspend fun update(scope: CoroutineScope): Unit = runCatching {
        val versionCode = ApplicationInfoHelper.getVersionCode(context)
        val type = when {
            // Example: stored 0 gives FIRST_LAUNCH, stored 41 with current 42 gives APP_UPDATE,
            // and stored 42 gives REGULAR_LAUNCH.
            lastAppVersion.value == 0 -> StoryType.FIRST_LAUNCH
            lastAppVersion.value != versionCode -> StoryType.APP_UPDATE
            else -> StoryType.REGULAR_LAUNCH
        }
        if (LogTv.hasActiveLoggers()) {
            LogTv.i(Log.createTag(), "Stories update $type ${lastAppVersion.value}")
        }
        if (type == StoryType.REGULAR_LAUNCH) {
            updateRegular(scope)
        } else {
            OfflineModeManager.waitFor(true)
            val result = request(type)
            if (LogTv.hasActiveLoggers()) {
                LogTv.i(Log.createTag(), "Stories loaded $result")
            }
            // With no story returned, the version is stored now so the next launch is regular.
            // Otherwise it stays unchanged until showed runs, so the same type is requested again.
            if (result == null) {
                lastAppVersion.value = versionCode
                updateRegular(scope)
            } else {
                DbCache.put(result, "id")
            }
        }
    }.let { }

    suspend fun get(): Story? {
        val item: Story? = DbCache.get(
            Story::class.java,
            "id",
            TimeUnit.DAYS.toMillis(3)
        )?.item
        // DbCache.get is asked for entries up to three days old, and a story whose slug matches
        // the last one shown for its type is hidden.
        return item?.takeIf {
            showedStories[it.eventType]?.value != it.slug
        }
    }

    suspend fun showed(story: Story) {
        showedStories[story.eventType]?.value = story.slug
        if (story.eventType != StoryType.REGULAR_LAUNCH) {
            lastAppVersion.value = ApplicationInfoHelper.getVersionCode(context)
            DbCache.clear(Story::class.java)
        }
    }

    private suspend fun request(type: StoryType): Story? = ApiSet.stories.get(type.key)
        .data
        .firstOrNull()
        ?.let { Story.fromDto(it) }

    private fun updateRegular(scope: CoroutineScope) {
        scope.launch(Dispatchers.IO) {
            // Skips the fetch when DbCache holds a Story younger than a day. Otherwise it waits a
            // minute, then fetches, ignoring failures and null results.
            if (!DbCache.has(Story::class.java, "id", TimeUnit.DAYS.toMillis(1))) {
                delay(TimeUnit.MINUTES.toMillis(1))
                runCatching { request(StoryType.REGULAR_LAUNCH) }
                    .getOrNull()
                    ?.let { DbCache.put(it, "id") }
            }
        }
    }

    companion object {
        /**
         * item must be a valid index into story.storyItems, or the lookup throws.
         */
        fun sendAnalyticEvent(tag: String, story: Story, item: Int) {
            Analytics.sendEvent(
                AnalyticEvent(
                    Category.STORY,
                    tag,
                    buildAttributes(
                        "story_slug" to story.slug,
                        "event_type" to story.eventType.key,
                        "story_item_slug" to story.storyItems[item].slug
                    )
                )
            )
        }
    }
}
