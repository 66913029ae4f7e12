/*
 * Payload-free singleton DownloadsAction emitted as a screen event.
 */
package com.talnemex.smartphone.screens.downloads.list

object NotifyIfWiFiUnavailable : DownloadsAction()
