/*
 * Inflates the completed-series downloads layout into its generated view binding. Because it is a
 * three-argument function object, it can be passed wherever an inflater, an optional parent and an
 * attach flag must be mapped to that binding.
 */
package com.talnemex.smartphone.screens.downloads.list.completedSeries

import android.view.LayoutInflater
import android.view.ViewGroup
import com.talnemex.smartphone.databinding.FragmentCompletedSeriesDownloadsBinding

internal object DownloadsCompletedSeriesBindingInflater : Function3<LayoutInflater, ViewGroup?, Boolean, FragmentCompletedSeriesDownloadsBinding> {
    override fun invoke(
        inflater: LayoutInflater,
        parent: ViewGroup?,
        attachToParent: Boolean
    ): FragmentCompletedSeriesDownloadsBinding = FragmentCompletedSeriesDownloadsBinding.inflate(inflater, parent, attachToParent)
}
