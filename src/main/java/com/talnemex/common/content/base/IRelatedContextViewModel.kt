/*
 * A view model that may supply a related-content context, or null.
 */
package com.talnemex.common.content.base

import com.talnemex.common.player.RelatedContentContext

interface IRelatedContextViewModel {
    val relatedContentContext: RelatedContentContext?
}
