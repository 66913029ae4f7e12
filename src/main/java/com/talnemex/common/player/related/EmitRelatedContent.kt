/*
 * Feeds a collector related-content states for an optional parent content and context. With no
 * context it emits a single None; otherwise it follows a visibility gate, switching between the
 * loaded related-content flow and None, and cancelling whichever was running whenever the gate
 * changes.
 */
package com.talnemex.common.player.related

import com.talnemex.common.content.ContentIdentity
import com.talnemex.common.player.RelatedContentContext
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.transformLatest

suspend fun ObserveRelatedContent.emitRelatedContent(
    collector: FlowCollector<RelatedContentState>,
    context: Pair<ContentIdentity, RelatedContentContext>?
) =
        collector.emitAll(
            (context
                ?.let { (parentContent, relatedContext) ->
                    needShowPlaceHolders = !isVisible.value
                    // needShowPlaceHolders is set from visibility at call time. If the content is
                    // already visible, it becomes false, so the gate stays true even when
                    // visibility later drops and loading is never replaced by None.
                    isVisible
                        .map { it || !needShowPlaceHolders }
                        .distinctUntilChanged()
                        .transformLatest<Boolean, RelatedContentState> { visible ->
                            emitAll(
                                if (visible) {
                                    getRelatedContentFlow(parentContent, relatedContext)
                                } else {
                                    flowOf(RelatedContentState.None)
                                }
                            )
                        }
                }
                ?: flowOf(RelatedContentState.None)
                    )
        )
