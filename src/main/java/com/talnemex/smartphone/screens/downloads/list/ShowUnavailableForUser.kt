/*
 * DownloadsAction carrying a DownloadItem paired with its ContentIdentity, which may be null.
 */
package com.talnemex.smartphone.screens.downloads.list

import com.talnemex.common.content.ContentIdentity
import com.talnemex.common.features.downloads.DownloadItem
import kotlin.Pair

class ShowUnavailableForUser(
    val itemWithIdentity: Pair<DownloadItem, ContentIdentity?>,
    ) : DownloadsAction()
