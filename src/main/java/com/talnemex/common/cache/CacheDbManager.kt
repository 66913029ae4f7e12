/*
 * Opens the cache database and stores objects as GSON JSON bytes, keyed by id and the class's
 * simple name. Each write stamps the current epoch time. Insert and time-update errors are logged
 * rather than thrown. The first access to this object also schedules a background purge of old
 * rows.
 */
package com.talnemex.common.cache

import android.util.Log
import androidx.room.Room
import com.talnemex.common.TvApplication
import com.talnemex.common.api.json.GSON
import java.util.Calendar
import java.util.TimeZone
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

internal object CacheDbManager {
    private val context = TvApplication.getInstance()
    val gmtTimezone: TimeZone = TimeZone.getTimeZone("GMT")

    /**
     * The file lives in the app cache directory, and a schema version change drops and rebuilds
     * the database instead of migrating it.
     */
    val cacheDb: CacheDao = Room.databaseBuilder(
        context,
        CacheDatabase::class.java, "${context.cacheDir}/cache_database"
    )
        .fallbackToDestructiveMigration()
        .build()
        .CacheDao()

    suspend fun <T> put(
        item: T,
        clazz: Class<T>,
        id: String,
        tag: String?
    ) {
        // Errors from JSON encoding or the insert are caught and logged, so callers do not see a
        // failed write.
        runCatching {
            cacheDb.insert(
                CacheEntity(
                    id = id,
                    timeMs = Calendar.getInstance(gmtTimezone).timeInMillis,
                    type = clazz.simpleName,
                    tag = tag,
                    item = GSON.toJson(item).toByteArray()
                )
            )
        }.recover { error ->
            Log.e(javaClass.simpleName, "[cache] insert err $error")
        }
    }

    suspend fun updateTime(
        id: String,
        clazz: Class<*>
    ) {
        runCatching {
            // Returns quietly when no row matches, since the update then affects zero rows.
            cacheDb.update(
                id = id,
                type = clazz.simpleName,
                timeMs = Calendar.getInstance(gmtTimezone).timeInMillis
            )
        }.recover { error ->
            Log.e(javaClass.simpleName, "[cache] updateTime err $error")
        }
    }

    suspend fun updateTimeAndTag(
        id: String,
        clazz: Class<*>,
        tag: String?
    ) {
        runCatching {
            cacheDb.update(
                id = id,
                type = clazz.simpleName,
                timeMs = Calendar.getInstance(gmtTimezone).timeInMillis,
                tag = tag
            )
        }.recover { error ->
            Log.e(javaClass.simpleName, "[cache] updateTime err $error")
        }
    }

    suspend fun <T> clear(clazz: Class<T>) {
        // Unlike the writes above, a failure here propagates to the caller.
        cacheDb.clear(clazz.simpleName)
    }

    init {
        // Shortly after startup, drop entries older than three weeks
        GlobalScope.launch(Dispatchers.IO) {
            delay(5000)
            val now = Calendar.getInstance(gmtTimezone).timeInMillis
            // 21 days is 1,814,400,000 ms, so rows stamped before now minus that are deleted, and
            // any failure is ignored.
            val threeWeeks = TimeUnit.DAYS.toMillis(21)
            runCatching { cacheDb.clearOldItems(now - threeWeeks) }
        }
    }
}
