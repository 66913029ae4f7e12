/*
 * Creates one resolver eagerly in the companion object; the private constructor leaves getInstance
 * as the only way to reach it, and every call returns that same object.
 */
package ru.valvonex.download.quality

import ru.valvonex.models.format.ContentQuality

class DownloadQualityResolver private constructor() : IDownloadQualityResolver {

    companion object {

        private val instance: IDownloadQualityResolver = DownloadQualityResolver()

        private val DEFAULT_QUALITY: ContentQuality = ContentQuality.SUPER_HIGH

        fun getInstance(): IDownloadQualityResolver {
            return instance
        }
    }
}
