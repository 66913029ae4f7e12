/*
 * Builds shareable web links to content pages by joining the configured main site URL, a fixed
 * section name and a slug or id, and yields an empty string when any part is empty.
 */
package com.talnemex.common.content.sharing

import com.talnemex.common.configs.globalConfig

object WebContentLink {
    // Main site URL without query and trailing slashes
    val domain by lazy {
        globalConfig.baseConfig.mainSiteUrl
            .substringBefore("?")
            .run {
                // Walks back past every trailing slash, so base//?x=1 becomes base; a value made
                // only of slashes becomes empty, which makes every link empty.
                var endIndex = lastIndex
                while (endIndex > -1 && this[endIndex] == '/') {
                    endIndex--
                }
                substring(0, endIndex + 1)
            }
    }

    fun channelLink(slug: String) = createLink(domain, "channels", slug)

    fun movieLink(slug: String) = createLink(domain, "movies", slug)

    fun seriesLink(slug: String) = createLink(domain, "series", slug)

    fun audioshowLink(slug: String) = createLink(domain, "audioshow", slug)

    fun newsLink(slug: String) = createLink(domain, "news", slug)

    fun matchLink(slug: String) = createLink(domain, "matches", slug)

    fun eventLink(id: String) = createLink(domain, "event", id)

    private fun createLink(domain: String, section: String, slug: String) = if (domain.isNotEmpty() && section.isNotEmpty() && slug.isNotEmpty()) {
        "$domain/$section/$slug"
    } else {
        ""
    }
}
