/*
 * Holds the series downloads screen's UI state as an immutable value, so each change builds a new
 * copy.
 */
package com.talnemex.smartphone.screens.downloads.series

data class DownloadSeriesScreenState(
    val seasons: List<DownloadsSeason>,
    private val title: String,
    private val shouldShowSeasonsTabsView: Boolean,
    private val canDeleteAll: Boolean,
    private val canResumeAll: Boolean,
    private val canPauseAll: Boolean,
    val overlay: DownloadSeriesOverlayState?,
    val selectedSeason: Int,
)
