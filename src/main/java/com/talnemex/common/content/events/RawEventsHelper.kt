/*
 * Finds the earliest start and the latest end across raw events, delegating to TvGuideUtils with
 * the matching time property.
 */
package com.talnemex.common.content.events

import com.talnemex.common.content.events.items.RawEventItem
import com.talnemex.tv.guide.core.TvGuideUtils

object RawEventsHelper {
    fun findEventsMinStartTime(events: List<RawEventItem>) = TvGuideUtils.findEventsMinStartTime(events, RawEventItem::startAt)

    fun findEventsMaxEndTime(events: List<RawEventItem>) = TvGuideUtils.findEventsMaxEndTime(events, RawEventItem::endAt)
}
