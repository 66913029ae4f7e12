/*
 * Computes download expiration timestamps from a storage time in days and formats the time left
 * before a given expiration date as text.
 */
package com.talnemex.common.features.downloads

import android.content.res.Resources
import com.talnemex.common.configs.getGlobalConfig
import com.talnemex.common.helpers.time.ExpirationTimeTextUtils
import java.util.Date
import java.util.concurrent.TimeUnit

object StorageTimeUtils {
    /**
     * Read from the global config on first access, then cached for the object's lifetime.
     */
    private val defaultStorageTimeInDays: Int by lazy {
        getGlobalConfig().baseConfig.defaultContentStorageTime
    }

    /**
     * Now plus the given days in milliseconds, with the config default used for null; for example,
     * 7 gives now + 604,800,000.
     */
    fun calculateExpirationDate(storageTimeInDays: Int?) = System.currentTimeMillis() + TimeUnit.DAYS.toMillis((storageTimeInDays
            ?: defaultStorageTimeInDays).toLong())

    /**
     * Returns an empty string for a null date or when the formatter returns null.
     */
    fun timeLeftBeforeExpirationText(resources: Resources, date: Date?, isShort: Boolean) =
            if (date != null) (ExpirationTimeTextUtils.createText(resources, date.time, isShort)) ?: "" else ""
}
