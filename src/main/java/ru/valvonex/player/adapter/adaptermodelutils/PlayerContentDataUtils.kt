/*
 * Gives each subtitle a candidate type id above every type id already present in the content, so
 * any empty type a subtitle adds cannot collide with an existing one.
 */
package ru.valvonex.player.adapter.adaptermodelutils

import ru.valvonex.models.content.Subtitle
import ru.valvonex.player.adapter.adaptermodel.PlayerContentData
import ru.valvonex.utils.ArrayUtils

object PlayerContentDataUtils {

    /**
     * Получить наибольший id типа субтитров
     */
    private fun getMaxIdOfSubtitlesTypes(subtitles: Array<Subtitle>): Int {
        // A subtitle with no type contributes 0 to the key, and a null result from findMaxBy falls
        // back to 0 below.
        var maxId: Int? = ArrayUtils.findMaxBy(subtitles, { subtitle -> subtitle.subtitleType?.id ?: 0 },
                { subtitle -> subtitle.subtitleType.id })
        if (maxId == null) {
            maxId = 0
        }
        return maxId
    }

    @JvmStatic
    fun addSubtitleTypesIfNeeded(contentData: PlayerContentData) {
        var maxIdOfSubtitlesTypes: Int = getMaxIdOfSubtitlesTypes(contentData.subtitles)
        // The counter is pre-incremented for every subtitle, whether or not it ends up adding a
        // type, so with a maximum of 3 and three subtitles the offered ids are 4, 5 and 6.
        contentData.subtitles.forEach({ subtitle ->
            subtitle.addEmptySubtitleTypeIfNeeded(++maxIdOfSubtitlesTypes)
        })
    }
}
