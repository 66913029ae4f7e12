package com.talnemex.common.features.downloads

import com.talnemex.common.content.base.AccessItem
import kotlinx.coroutines.delay

internal suspend fun refreshAccessesInChunks(
    forceRequests: Boolean,
    downloaded: List<DownloadItem>,
    userId: String
): Map<String, AccessItem> {
    // Requests go out in chunks with a pause between them;
    // unless forced, chunks are smaller and pauses longer.
    val limit = 30

    // Chunks hold 30 items when forced, otherwise 6; e.g. 12 unforced downloads make two chunks
    // with one 5-second pause.
    val pieceSize = limit / (if (forceRequests) 1 else 5)
    val pause = if (forceRequests) 10L else 5_000L
    val accessesChunks = downloaded.chunked(pieceSize)
    val accesses = mutableMapOf<String, AccessItem>()
    accessesChunks.forEachIndexed { index, chunk ->
        val chunkAccess = DownloadsManager.getContentAccessesForItems(chunk, userId)
        accesses.putAll(chunkAccess)
        // No pause after the last chunk.
        if (index < accessesChunks.lastIndex) {
            delay(pause)
        }
    }
    return accesses
}
