/*
 * Assembles the full news detail model from a NewsDto: the info block, HTML body, header and
 * preview images, and optional playback info. The nested info item is built from the same DTO, so
 * it carries the same id.
 */
package com.talnemex.common.content.news

import com.talnemex.common.content.ContentIdentity
import com.talnemex.common.content.PlayableContentInfo
import com.talnemex.common.content.base.WithContentIdentity
import com.talnemex.common.content.base.WithPlayableContentInfo
import com.talnemex.common.content.images.Image
import com.talnemex.difflist.WithId

data class NewsDetailsItem(
    override val id: String,
    val bodyHtml: String,
    val header: Image?,
    val preview: Image?,
    val info: NewsDetailInfoItem,
    override val playableInfo: PlayableContentInfo?
) : WithId, WithContentIdentity, WithPlayableContentInfo {
    override val identity = ContentIdentity.news(id)

    companion object {
        fun fromDto(item: NewsDto) = NewsDetailsItem(
            id = item.id,
            info = NewsDetailInfoItem.fromDto(item),
            bodyHtml = item.body,
            header = Image.header(item.images),
            preview = Image.preview(item.images) ?: Image.header(item.images),
            playableInfo = PlayableContentInfo.fromNewsDto(item)
        )
    }
}
