package com.talnemex.common.player.related

import com.talnemex.common.RepoSet
import com.talnemex.common.content.events.items.EventDetailsItem

/**
 * Get [EventDetailsItem] for related event
 */
internal suspend fun loadRelatedEvent(id: String) = RepoSet.events.getEvent(id)
