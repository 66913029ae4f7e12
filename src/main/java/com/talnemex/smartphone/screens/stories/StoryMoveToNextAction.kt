package com.talnemex.smartphone.screens.stories

import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableLongState
import com.talnemex.common.stories.Story
import com.talnemex.smartphone.screens.base.goBack
import kotlin.jvm.internal.Ref

/**
 * Функция для перехода к следующей истории.
 *
 * @property story Текущая история.
 * @property screen Текущий экран (StoriesFragment).
 * @property elapsedTime Прогресс завершения текущей истории.
 * @property screenIndex Текущий индекс элемента истории.
 * @property screenStartTime Текущее время старта отображения элемента.
 */
internal class StoryMoveToNextAction(
    private val story: Story,
    private val screen: StoriesFragment,
    private val elapsedTime: Ref.ObjectRef<MutableFloatState>,
    private val screenIndex: MutableIntState,
    private val screenStartTime: MutableLongState
) : () -> Unit {

    /**
     * Выполняет переход к следующей истории.
     *
     * В случае завершения последней истории закрывает текущий экран.
     * Если остались другие истории, сбрасывает прогресс и устанавливает новый индекс
     * и время начала.
     */
    override fun invoke() {
        // Example: with 3 items, index 2 gives newIndex 3. That equals size, so the screen closes.
        val newIndex = StoriesFragment.screenIndex(screenIndex) + 1
        if (newIndex == story.storyItems.size) {
            screen.goBack()
        } else {

            // Progress and start time are cleared before the index changes, so the timer restarted
            // by the new index starts the item from zero.
            elapsedTime.element.floatValue = 0f
            StoriesFragment.setScreenStartTime( screenStartTime, 0L )
            StoriesFragment.setScreenIndex(screenIndex, newIndex)
        }
    }
}
