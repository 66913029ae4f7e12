/*
 * Stores the preferred storage type in shared preferences as its enum ordinal, and reads back
 * EXTERNAL when nothing is stored.
 */
package com.talnemex.common.offline.preferences

import android.content.SharedPreferences
import com.talnemex.common.offline.StorageInfo
import com.talnemex.tools.preferences.TvPreference

internal object PreferredStoragePreference :
    TvPreference<StorageInfo.Type>("preferred_storage", StorageInfo.Type.EXTERNAL) {
    override fun load(
        preferences: SharedPreferences,
        key: String,
        defaultValue: StorageInfo.Type
    ) = StorageInfo.Type.values().firstOrNull {
        // A stored ordinal with no matching constant also yields the default, so reordering the
        // enum changes what saved choices mean.
        it.ordinal == preferences.getInt(key, defaultValue.ordinal)
    } ?: defaultValue

    override fun save(preferences: SharedPreferences, key: String, value: StorageInfo.Type) {
        preferences.edit().putInt(key, value.ordinal).apply()
    }
}
