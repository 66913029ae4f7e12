/*
 * Gives every Context a DataStore that keeps the current media item as JSON in media-item.json.
 */
package com.talnemex.common.player.session

import android.content.Context
import androidx.datastore.dataStore
import com.talnemex.common.player.session.utils.DataJsonSerializer

internal val Context.dataStore by dataStore(
    fileName = "media-item.json",
    serializer = DataJsonSerializer(
        CurrentMediaItem.serializer(),
        CurrentMediaItem.serializer()
    )
)
