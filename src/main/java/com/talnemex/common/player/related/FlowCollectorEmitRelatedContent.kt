/*
 * Forwards every state from the owner's related-content flow into this collector, suspending until
 * that flow completes.
 */
package com.talnemex.common.player.related

import com.talnemex.common.content.ContentIdentity
import com.talnemex.common.player.RelatedContentContext

import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.emitAll

suspend fun FlowCollector<RelatedContentState>.emitRelatedContent(owner: ObserveRelatedContent, identity: ContentIdentity, context: RelatedContentContext, pair: Pair<Boolean, Boolean>) {
        // The first element of the pair is ignored; only the second value becomes the needShow
        // argument.
        val (_, needShow) = pair
        emitAll(owner.getRelatedContentFlow(identity, context, needShow))
    }
