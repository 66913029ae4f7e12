/*
 * DownloadsAction carrying the DownloadItem shown in the expired dialog.
 */
package com.talnemex.smartphone.screens.downloads.list

import com.talnemex.common.features.downloads.DownloadItem

class ShowExpiredDialog(
    val downloadItem: DownloadItem,
) : DownloadsAction()
