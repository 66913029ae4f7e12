/*
 * Pairs loaded news details with the current watch availability, which may be null. It takes id,
 * identity and preview from the details so shared page logic can treat it like other content
 * states.
 */
package com.talnemex.common.content.news

import com.talnemex.common.content.ContentIdentity
import com.talnemex.common.content.accessability.WatchAvailabilityState
import com.talnemex.common.content.base.WithAvailabilityState
import com.talnemex.common.content.base.WithContentIdentity
import com.talnemex.common.content.base.WithPreview
import com.talnemex.common.content.images.Image

data class NewsPageState(
    val newsDetailsItem: NewsDetailsItem,
    override val availability: WatchAvailabilityState?
) : WithAvailabilityState, WithContentIdentity, WithPreview {
    override val id = newsDetailsItem.id
    override val identity = ContentIdentity.news(id)
    override val preview: Image? = newsDetailsItem.preview
}
