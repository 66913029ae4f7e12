/*
 * Turns subtitle descriptors into single-sample SubRip media sources, one per subtitle, in input
 * order. Subtitles without a local path stream from their URL over HTTP. Downloaded subtitles get
 * a persistent cache keyed by their path and a usage key. When that cache holds entries, playback
 * reads through AES decryption; otherwise the encrypted file at the local path is opened with a
 * key and IV read from preferences.
 */
package ru.valvonex.player.adapter

import android.content.Context
import android.net.Uri

import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.source.MediaSource
import com.google.android.exoplayer2.source.SingleSampleMediaSource
import com.google.android.exoplayer2.upstream.DataSource
import com.google.android.exoplayer2.upstream.DefaultHttpDataSource
import com.google.android.exoplayer2.upstream.FileDataSource
import com.google.android.exoplayer2.upstream.cache.CacheDataSource
import com.google.android.exoplayer2.upstream.cache.SimpleCache
import com.google.android.exoplayer2.upstream.crypto.AesCipherDataSource
import com.google.android.exoplayer2.util.MimeTypes

import ru.valvonex.models.content.Subtitle
import ru.valvonex.player.cache.VideoCacheProvider
import ru.valvonex.tools.secure.CryptTools
import ru.valvonex.utils.CollectionUtils

object SubtitlesMediaSourcesFactory {

    @JvmStatic
    fun toMediaSources(
            subtitles: Array<Subtitle>?,
            context: Context,
            cacheProvider: VideoCacheProvider,
            persistCacheUsageKey: String
    ): Array<MediaSource> {
        // Null and empty input both yield an empty array rather than null.
        if (subtitles == null || subtitles.isEmpty()) return emptyArray()

        return subtitles.map { subtitle ->
            val uri: Uri
            val sourceFactory: DataSource.Factory
            val localPath = subtitle.localPath
            if (localPath == null) {
                uri = Uri.parse(subtitle.url)
                sourceFactory = DefaultHttpDataSource.Factory().setUserAgent("MovieAndroid")
            } else {
                // The usage key joins the local path and the caller's key through cacheUsageKey.
                val subtitlesCache: SimpleCache = cacheProvider.getPersistentCache(
                        localPath,
                        cacheUsageKey(localPath, persistCacheUsageKey)
                )
                val prefs = CryptTools.getSharedPreferences(context, "drmkeys")
                val key = CryptTools.readPrefBytes(prefs, "CRYPTO_SECRET_KEY")
                // The branch depends only on whether the cache holds any keys at all, not on
                // whether this subtitle's URL is among them.
                if (CollectionUtils.notEmpty(subtitlesCache.keys)) {
                    // используем файлы из кэша
                    uri = Uri.parse(subtitle.url)
                    sourceFactory = CacheDataSource.Factory()
                            .setCache(subtitlesCache)
                            .setUpstreamDataSourceFactory(FileDataSource.Factory())
                            .setCacheReadDataSourceFactory {
                                // Each cache read gets a new decrypting source over a plain file
                                // source, using the key read above.
                                AesCipherDataSource(key, FileDataSource())
                            }
                } else {
                    // берем шифрованные сабы
                    uri = Uri.parse(subtitle.localPath)
                    val iv = CryptTools.readPrefBytes(prefs, "CRYPTO_IV")
                    // This factory returns the same source instance every time it is asked for
                    // one.
                    val fileDataSource = EncryptedFileDataSource(key, iv, null)
                    sourceFactory = DataSource.Factory {
                        fileDataSource
                    }
                }
            }

            // The subtitle type id becomes the track's language string, which
            // SubtitlesTrackSelector can then match as the preferred text language.
            val mediaItem = MediaItem.Subtitle(
                    uri, MimeTypes.APPLICATION_SUBRIP,
                    subtitle.subtitleType.id.toString(),
                    C.SELECTION_FLAG_DEFAULT
            )

            // TIME_UNSET leaves the sample duration unknown.
            SingleSampleMediaSource.Factory(sourceFactory)
                    .createMediaSource(mediaItem, C.TIME_UNSET)
        }.toTypedArray()
    }

    @JvmStatic
    fun cacheUsageKey(path: String, persistCacheUsageKey: String) =
            "subtitle_cache_key$path $persistCacheUsageKey"

}
