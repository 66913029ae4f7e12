/*
 * Builds media session metadata from an item's fields and returns the builder, so callers can add
 * keys before building.
 */
package com.talnemex.libmediaplayercommon.base.player.utils

import android.graphics.Bitmap
import android.support.v4.media.MediaMetadataCompat

fun getMediaMetadataBuilder(
	id: String,
	title: String,
	subtitle: String,
	albumArt: Bitmap? = null,
	albumArtUri: String? = null,
	duration: Long? = null,
	author: String? = null,
	trackNumber: Long = 1,
	trackCount: Long = 1
) = MediaMetadataCompat.Builder().apply {
	putString("android.media.metadata.MEDIA_ID", id)

	// Title and subtitle are each written under both the plain key and the display key.
	putString("android.media.metadata.TITLE", title)
	putString("android.media.metadata.DISPLAY_TITLE", title)

	putLong("android.media.metadata.TRACK_NUMBER", trackNumber)
	putLong("android.media.metadata.NUM_TRACKS", trackCount)

	putString("android.media.metadata.ARTIST", subtitle)
	putString("android.media.metadata.DISPLAY_SUBTITLE", subtitle)

	author?.let { putString("android.media.metadata.AUTHOR", it) }

	albumArt?.let { putBitmap("android.media.metadata.ALBUM_ART", it) }
	// A blank uri is left out, as are a null author or bitmap.
	if (!albumArtUri.isNullOrBlank()) putString("android.media.metadata.ALBUM_ART_URI", albumArtUri)

	// Negative durations are stored as 0, and a null duration omits the key.
	duration?.let { putLong(MediaMetadataCompat.METADATA_KEY_DURATION, if (it <= 0) 0 else it) }
}
