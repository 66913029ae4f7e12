package com.talnemex.common.features.blocks

import com.talnemex.difflist.WithId

/** A heading row above a block's items. */
data class BlockTitle(
    override val id: String,
    val title: String
) : WithId
