/*
 * Names a stage unit; only id is required, while title and uid may be null.
 */
package com.talnemex.common.content.sport.dtos

class CompetitionStageUnitDto(
    val id: String,
    val title: String?,
    val uid: String?
)
