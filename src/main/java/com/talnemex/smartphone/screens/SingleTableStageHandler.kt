/*
 * Handler for a single-table competition stage that ignores the stage it receives.
 */
package com.talnemex.smartphone.screens

import com.talnemex.common.content.sport.CompetitionStageItem

internal object SingleTableStageHandler :
    (CompetitionStageItem.SingleTableStage) -> Unit {
    override fun invoke(it: CompetitionStageItem.SingleTableStage) {
        // do nothing
    }
}
