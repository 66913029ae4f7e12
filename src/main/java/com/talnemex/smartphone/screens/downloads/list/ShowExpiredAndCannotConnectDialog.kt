/*
 * DownloadsAction carrying the DownloadItem shown in this dialog.
 */
package com.talnemex.smartphone.screens.downloads.list

import com.talnemex.common.features.downloads.DownloadItem

class ShowExpiredAndCannotConnectDialog(
    val downloadItem: DownloadItem,
) : DownloadsAction()
