package com.talnemex.common.content.pages.dtos

import android.os.Parcelable
import java.io.Serializable
import kotlinx.parcelize.Parcelize

@Parcelize
data class PageBlockItem(
    val id: String?,
    val type: PageBlockType
) : Serializable, Parcelable {

    companion object {
        private const val voteOfferId = "vote_offer"

        /**
         * Blocks that fromDto rejects are dropped. A page with null blocks gives an empty list.
         */
        fun blocksFromPageDto(page: PageDto): List<PageBlockItem> {
            val blocks = page.blocks
                ?.mapNotNull { fromDto(it, page.id) }
            return blocks.orEmpty()
        }

        fun List<PageBlockItem>.addVoteBlock(): List<PageBlockItem> {
            val updated = toMutableList()
            // After the page's first block (its banners), so that it loads with the first blocks
            // and a page already on screen shows it; it is empty while no offer is open.
            updated.add(minOf(1, updated.size), PageBlockItem(voteOfferId, PageBlockType.VoteOffer))
            return updated.toList()
        }

        /**
         * Returns null when PageBlockType.fromDto finds no type for this block on this page.
         */
        fun fromDto(dto: BlockDto, pageId: String): PageBlockItem? {
            val type = PageBlockType.fromDto(dto, pageId)
            return type?.let {
                PageBlockItem(dto.id, type)
            }
        }
    }
}
