package ru.valvonex.tools

/**
 * Обновляет информацию о текущем состоянии локальной истории просмотров.
 */
interface WatchHistoryUpdater {
    fun updateWatchHistory(changedData: ChangedData)

    /**
     * Both properties are private, so callers can't read them back.
     */
    data class ChangedData(private val contentId: Int, private val watchTime: Int)
}
