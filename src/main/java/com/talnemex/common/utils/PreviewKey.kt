package com.talnemex.common.utils

import android.os.SystemClock

/**
 * Ключ для хранения и обновления изображения
 * @param imageUrl url изображения которое надо получить
 * @param createTime1 время когда создан первый ключ изображения
 * @param createTime2 время когда создан второй ключ или 0 если он не задан
 * @param updateIntervalMs интервал обновления кадра в миллисекундах
 */
internal data class PreviewKey(
    val imageUrl: String,
    val createTime1: Long,
    val createTime2: Long,
    val updateIntervalMs: Long,
) {
    /**
     * Each new time yields a new cache key, which forces a fresh load instead of a hit on the old
     * frame.
     */
    val key1 get() = "$imageUrl$createTime1"
    val key2 get() = "$imageUrl$createTime2"
    /**
     * 0 marks an unset second key.
     */
    val hasKey2 get() = createTime2 > 0

    /**
     * Время до обновления изображения в миллисекундах
     */
    fun updateTimeMs() = ((if (hasKey2) createTime2 else createTime1) + updateIntervalMs)
        .let { expireTime ->
            val currentTime = SystemClock.elapsedRealtime()
            if (expireTime <= currentTime) 0L else expireTime - currentTime
        }

    /**
     * Время до следующей проверки использования времменных файлов
     */
    fun cleanupPeriod() = (createTime1 + updateIntervalMs * 4)
        .let { expireTime ->
            val currentTime = SystemClock.elapsedRealtime()
            if (expireTime <= currentTime) 0L else expireTime - currentTime
        }
}
