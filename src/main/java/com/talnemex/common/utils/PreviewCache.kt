package com.talnemex.common.utils

import android.os.SystemClock
import coil.ImageLoader
import coil.memory.MemoryCache
import coil.request.CachePolicy
import com.talnemex.libapplication.ApplicationBase
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Ключи для хранения и обновления изображений
 */
internal object PreviewCache {

    private val previewKeyMap = HashMap<String, PreviewKey>()
    private var cleanupJob: Job? = null

    /**
     * Загрузчик изображений с временным кэшированием.
     * Временные файлы не сохраняются на диск (diskCachePolicy DISABLED),
     * MemoryCache задается с помощью maxSizePercent(1.0)
     */
    val previewLoader by lazy {
        ApplicationBase.getInstance().let {
            ImageLoader.Builder(it)
                .memoryCache {
                    // A factor of 1.0 lets the cache use all the memory Coil treats as available.
                    // Stale frames are removed here explicitly by key.
                    MemoryCache.Builder(it).maxSizePercent(1.0).build()
                }
                .diskCachePolicy(CachePolicy.DISABLED)
                .build()
        }
    }

    /**
     * Ключ для хранения и обновления изображения
     * @param imageUrl url изображения которое надо получить
     * @param updateIntervalMs интервал обновления кадра в миллисекундах
     */
    @Synchronized
    fun previewKey(imageUrl: String, updateIntervalMs: Long) = previewKeyMap[imageUrl].let { oldValue ->
        val newTime = SystemClock.elapsedRealtime()

        // Example with interval 10000: key1 at 0 and key2 at 12000. At 25000 both checks pass
        // (0+30000 >= 25000 and 12000+20000 >= 25000), so key1 is dropped and key2 moves up.
        val newValue = when {
            oldValue == null -> {
                // Первая загрузка, инициализируем с createTime1 и пустым createTime2
                PreviewKey(imageUrl, createTime1 = newTime, createTime2 = 0, updateIntervalMs)
            }

            !oldValue.hasKey2 -> {
                // Второй ключ еще не задан, оставляем ключ без изменений
                oldValue
            }

            // Rotation needs key1 to be under three intervals old and key2 under two. Otherwise
            // both frames are evicted and timing restarts from now.
            oldValue.createTime1 + updateIntervalMs * 3 >= newTime &&
                    oldValue.createTime2 + updateIntervalMs * 2 >= newTime -> {
                // Ключи обновляются исправно, вытесняем из кэша
                // изображение с первым ключом, второй ключ становится первым
                removeKey(oldValue.key1)
                // Изображение в кэше обновится после прогрузки
                oldValue.copy(createTime1 = oldValue.createTime2, createTime2 = 0)
            }

            else -> {
                // Если ключи не обновляются пробуем вытеснить все
                // изображения которые могли попасть в кэш
                removeKey(oldValue.key1)
                removeKey(oldValue.key2)
                // Изображение в кэше обновится после прогрузки
                oldValue.copy(createTime1 = newTime, createTime2 = 0)
            }
        }

        previewKeyMap[imageUrl] = newValue
        runCleanUp()
        newValue
    }

    /**
     * Обновляем временный файл по ключу
     */
    @Synchronized
    fun updatePreviewKey(previewKey: PreviewKey) = run {
        val newTime = SystemClock.elapsedRealtime()

        // Zero means four intervals have passed since createTime1.
        val newValue = if (previewKey.cleanupPeriod() == 0L) {
            // Время жизни ключа уже закончилось
            // надо сбросить картинку в кэше и начать все заново
            removeKey(previewKey.key1)
            removeKey(previewKey.key2)
            previewKey.copy(createTime1 = newTime, createTime2 = 0)
        } else if (previewKey.hasKey2) {
            // Был обновлен второй ключ
            // то выталкиваем первый ключ, картинка с вторым ключом перейдет на место первого
            // следующий ключ начнет засекать время с текущего момента
            removeKey(previewKey.key1)
            // key1 now builds the same string key2 had, so the image already cached under key2 is
            // served as key1 without a reload.
            previewKey.copy(createTime1 = previewKey.createTime2, createTime2 = newTime)
        } else {
            // Задан только первый ключ, прописываем второй
            previewKey.copy(createTime2 = newTime)
        }

        previewKeyMap[previewKey.imageUrl] = newValue
        runCleanUp()
        newValue
    }

    /**
     * Картинка по ключу загрузилась мы должны обновить её время загрузки
     */
    @Synchronized
    fun onImageLoaded(previewKey: PreviewKey, isKey1: Boolean): PreviewKey =
        if (isKey1) {
            // Выталкиваем первый ключ, второй ключ становится первым
            removeKey(previewKey.key1)
            // This result is only returned; previewKeyMap keeps the previous value until
            // updatePreviewKey stores a key.
            previewKey.copy(createTime1 = previewKey.createTime2, createTime2 = 0)
        } else {
            // Это второй ключ, выталкиваем его и ставим новое время
            removeKey(previewKey.key2)
            previewKey.copy(createTime2 = SystemClock.elapsedRealtime())
        }

    /**
     * If the loader has no memory cache, nothing is removed.
     */
    private fun removeKey(cacheKey: String) = previewLoader.memoryCache
        ?.remove(MemoryCache.Key(cacheKey))

    private fun runCleanUp() {
        // A pending job is never rescheduled, so a key added with a shorter period waits for it.
        if (cleanupJob?.isActive != true) {
            previewKeyMap.values.minOfOrNull { it.cleanupPeriod() }
                ?.let { timeout ->
                    cleanupJob = GlobalScope.launch(Dispatchers.IO) {
                        // The extra second makes sure the soonest key's cleanupPeriod has reached
                        // zero. For example, a minimum of 5000 runs cleanup after 6000.
                        delay(timeout + 1000)
                        cleanup()
                    }
                } ?: run {
                // With no keys tracked, every preview bitmap is dropped.
                previewLoader.memoryCache?.clear()
            }
        }
    }

    @Synchronized
    internal fun cleanup() {
        // The keys are copied so entries can be removed while iterating.
        previewKeyMap.keys
            .toList()
            .forEach { cacheKey ->
                previewKeyMap.getValue(cacheKey).also { previewKey ->
                    if (previewKey.cleanupPeriod() == 0L) {
                        removeKey(previewKey.key1)
                        removeKey(previewKey.key2)
                        previewKeyMap.remove(cacheKey)
                    }
                }
            }
        // Inside the job its own Job is still active, so without this reset runCleanUp would never
        // schedule the next pass.
        cleanupJob = null
        runCleanUp()
    }
}
