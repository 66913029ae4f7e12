/*
 * Builds the header-level details of a news item from its DTO: id, slug, title, parsed publication
 * date and a share message built from slug and name.
 */
package com.talnemex.common.content.news

import com.talnemex.common.content.ContentIdentity
import com.talnemex.common.content.base.WithContentIdentity
import com.talnemex.common.content.sharing.ContentSharingHelper
import com.talnemex.difflist.WithIdAndSlug
import com.talnemex.libcommonutils.time.DateFormatHelper
import java.util.Date

data class NewsDetailInfoItem(
    override val id: String,
    override val slug: String,
    val title: String,
    val publishedAt: Date?,
    val share: String,
) : WithIdAndSlug, WithContentIdentity {
    /**
     * Identity comes from the id alone, so two items with the same id share an identity even when
     * their other fields differ.
     */
    override val identity = ContentIdentity.news(id)

    companion object {
        fun fromDto(item: NewsDto) = NewsDetailInfoItem(
            id = item.id,
            title = item.name,
            slug = item.slug,
            publishedAt = DateFormatHelper.parseDateString(item.publishedAt, null),
            share = ContentSharingHelper.newsMessage(item.slug, item.name)
        )
    }
}
