package com.talnemex.common.features.selection

/**
 * A group of downloads of one type.
 */
data class Downloads(val type: DownloadsType) : ItemsGroupType()
