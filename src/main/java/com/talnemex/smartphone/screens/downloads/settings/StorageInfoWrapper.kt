/*
 * Wraps a StorageInfo as a list item whose id is its storage path string, while equals and
 * hashCode delegate to the StorageInfo, so two wrappers can share an id yet differ in content.
 */
package com.talnemex.smartphone.screens.downloads.settings

import com.talnemex.common.offline.StorageInfo
import com.talnemex.difflist.WithId

class StorageInfoWrapper(val storageInfo: StorageInfo) : WithId {
    override val id: String
        get() = storageInfo.path.toString()

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is StorageInfoWrapper) return false

        if (storageInfo != other.storageInfo) return false

        return true
    }

    override fun hashCode(): Int {
        return storageInfo.hashCode()
    }

    override fun toString(): String {
        return "StorageInfoWrapper(storageInfo=$storageInfo)"
    }
}
