package com.talnemex.smartphone.screens.stories

import android.os.SystemClock
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.State
import androidx.lifecycle.Lifecycle
import kotlin.jvm.internal.Ref

/**
 * Обработчик эффектов, реагирующий на изменения состояния Lifecycle.
 *
 * Этот класс предназначен для управления таймером истории в зависимости
 * от событий жизненного цикла экрана (паузы и возобновления).
 *
 * @property lifecycle Состояние жизненного цикла экрана. Отслеживает,
 *                     находится ли экран в активном состоянии.
 * @property screenProgress Ссылка на текущий прогресс показа истории.
 *                          Используется для фиксации времени при паузе.
 * @property screenStartTime Время начала текущего отрезка показа истории,
 *                           в миллисекундах. Обновляется при возобновлении.
 */
class StoriesLifecycleEffect( private val lifecycle: State<Lifecycle.Event?>,
                                 private val screenProgress: Ref.ObjectRef<MutableFloatState>,
                                 private val screenStartTime: MutableLongState
                                 )  : (
    ) -> Unit {
    /**
     * Управляет таймером истории в зависимости от events жизненного цикла.
     * - При ON_PAUSE сохраняет текущий прогресс показа.
     * - При ON_RESUME устанавливает время начала для возобновления таймера.
     *
     * @see Lifecycle.Event.ON_PAUSE
     * @see Lifecycle.Event.ON_RESUME
     */
    override fun invoke() {
        // Only pause and resume are acted on. Other events leave the timer untouched.
        when (StoriesFragment.screenLifecycle(lifecycle)) {
            // Stores the progress so far, so a later resume continues from it instead of
            // restarting the item.
            Lifecycle.Event.ON_PAUSE -> {
                // Пауза
                StoriesFragment.screenPauseProgress(screenProgress, screenStartTime)
            }
            // elapsedRealtime is monotonic and ignores wall-clock changes. The start time is also
            // a key of the timer effect, so setting it restarts that effect.
            Lifecycle.Event.ON_RESUME -> {
                // Продолжить
                StoriesFragment.setScreenStartTime(screenStartTime,SystemClock.elapsedRealtime())
            }
            else -> {}
        }
    }
}
