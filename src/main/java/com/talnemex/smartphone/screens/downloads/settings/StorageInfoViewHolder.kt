/*
 * Fills one storage row of the downloads settings list with its title, used and total gigabytes, a
 * two-layer progress bar and the megabytes taken by this app's downloads. Every value is
 * recomputed from the wrapped StorageInfo on each bind, so a reused row never keeps numbers from
 * an earlier entry.
 */
package com.talnemex.smartphone.screens.downloads.settings

import android.view.View

import com.talnemex.common.offline.DownloadSize
import com.talnemex.common.utils.ViewBindingViewHolder
import com.talnemex.kotlin.extensions.view.setVisible
import com.talnemex.smartphone.R
import com.talnemex.smartphone.databinding.ItemDownloadsSettingsStorageInfoBinding

class StorageInfoViewHolder(itemView: View) :
    ViewBindingViewHolder<ItemDownloadsSettingsStorageInfoBinding, StorageInfoWrapper>(
        ItemDownloadsSettingsStorageInfoBinding.bind(itemView)
    ) {
    private val downloadsHeader = binding.yourDownloadsHeader
    private val storageName = binding.storageName
    private val usedSpaceLabel = binding.usedSpaceLabel
    private val totalSpaceLabel = binding.totalSpaceLabel
    private val usedSpaceProgress = binding.usedSpaceProgress
    private val yourDownloadsHeader = binding.yourDownloadsHeader
    private val yourDownloadsLabel = binding.yourDownloadsLabel

    /**
     * The header text depends only on resources, so it is set once per holder instead of on every
     * bind.
     */
    init {
        val appName = resources.getString(R.string.app_name)
        downloadsHeader.text = resources.getString(R.string.your_downloads, appName)
    }

    override fun bind(wrapper: StorageInfoWrapper) {
        with(wrapper.storageInfo) {
            val usedAsInt = getTotalBytes() - getFreeBytes()
            val usedSpace = DownloadSize.fromBytes(usedAsInt)
            val totalSpace = DownloadSize.fromBytes(getTotalBytes())
            val usedByAppSpace = DownloadSize.fromBytes(getUsedByAppBytes()).mb

            usedSpaceLabel.text = resources.getString(R.string.gigabytes, usedSpace.gb)
            totalSpaceLabel.text = resources.getString(R.string.gigabytes, totalSpace.gb)

            // A storage reporting zero total bytes would make the Long divisions below throw, so
            // both bars are cleared instead.
            if (getTotalBytes() == 0L) {
                usedSpaceProgress.progress = 0
                usedSpaceProgress.secondaryProgress = 0
            } else {
                // Primary progress is the app's share and secondary the share used overall, both
                // whole percentages truncated by Long division; e.g. total 64 GB, free 16 GB and
                // app 8 GB give secondary 75 and progress 12 (12.5 truncated).
                usedSpaceProgress.progress = (100L * getUsedByAppBytes() / getTotalBytes()).toInt()
                usedSpaceProgress.secondaryProgress = (100L * usedAsInt / getTotalBytes()).toInt()
            }

            storageName.setText(type.getTitleRes())
            // The label and its header appear only when the app's downloads measure above zero
            // megabytes.
            yourDownloadsLabel.setVisible(usedByAppSpace > 0f)
            yourDownloadsHeader.setVisible(usedByAppSpace > 0f)
            yourDownloadsLabel.text = resources.getString(R.string.megabytes, usedByAppSpace)
        }
    }
}
