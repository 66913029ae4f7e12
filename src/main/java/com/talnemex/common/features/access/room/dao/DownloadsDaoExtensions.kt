/*
 * Turns a query result map into one DownloadItem, but only when the map has exactly one entry. An
 * empty map or one with several entries gives null.
 */
package com.talnemex.common.features.access.room.dao

import com.talnemex.common.features.access.room.entities.AccessEntity
import com.talnemex.common.features.access.room.entities.DownloadsInfoEntity
import com.talnemex.common.features.downloads.DownloadItem

fun Map<DownloadsInfoEntity, AccessEntity?>.takeOneOrNull(): DownloadItem? {
    val data = takeIf { size == 1 }?.map { (info, access) -> info.toDownloadItem(access) }
    return data?.first()
}
