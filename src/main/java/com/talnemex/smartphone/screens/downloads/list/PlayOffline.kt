/*
 * DownloadsAction carrying the ContentIdentity to play offline.
 */
package com.talnemex.smartphone.screens.downloads.list

import com.talnemex.common.content.ContentIdentity

class PlayOffline(val contentIdentity: ContentIdentity) : DownloadsAction()
