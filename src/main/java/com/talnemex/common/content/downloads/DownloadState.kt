/*
 * Holds download availability and optional progress, defaulting to unavailable and empty.
 */
package com.talnemex.common.content.downloads

import com.talnemex.common.offline.DownloadInfo

data class DownloadState(
  val available: Boolean = false,
  val downloadInfo: DownloadInfo? = null
)
