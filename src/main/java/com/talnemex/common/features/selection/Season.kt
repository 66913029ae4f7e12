package com.talnemex.common.features.selection

/**
 * A group of the episodes of one season.
 */
data class Season(val seasonNum: Int) : ItemsGroupType()
