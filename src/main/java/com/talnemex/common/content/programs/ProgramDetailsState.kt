/*
 * Holds the program details screen state: program event items grouped into pages by EventType, the
 * program event being shown and its watch availability. The id, content identity and preview are
 * all derived from that event.
 */
package com.talnemex.common.content.programs

import com.talnemex.common.content.ContentIdentity
import com.talnemex.common.content.accessability.WatchAvailabilityState
import com.talnemex.common.content.base.WithAvailabilityState
import com.talnemex.common.content.base.WithContentIdentity
import com.talnemex.common.content.base.WithPreview
import com.talnemex.common.content.events.EventType
import com.talnemex.common.content.events.items.EventDetailsItem
import com.talnemex.common.content.events.items.ProgramEventItem
import com.talnemex.common.content.images.Image

/**
 * With no pages given, the list defaults to empty. Each Pair links one EventType to the items
 * shown under it.
 */
data class ProgramDetailsState(
    val pages: List<Pair<EventType, List<ProgramEventItem>>> = emptyList(),
    val programEvent: EventDetailsItem,
    override val availability: WatchAvailabilityState?
) : WithAvailabilityState, WithContentIdentity, WithPreview {
    /**
     * Body properties are computed once per instance from programEvent. They are left out of the
     * generated equals, hashCode and toString, but copy with a new programEvent recomputes them.
     */
    override val id: String = programEvent.id
    override val identity: ContentIdentity = ContentIdentity.event(id)
    override val preview: Image? = programEvent.info.preview
}
