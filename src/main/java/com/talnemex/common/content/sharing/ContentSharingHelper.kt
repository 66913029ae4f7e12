/*
 * Builds share texts for channels, movies, series, news and matches. Each public method builds a
 * web link from the slug and picks one share_template string. It then passes the template, the
 * name and the link to message. message formats the template through the application context with
 * the name as the first argument and the link as the second.
 */
package com.talnemex.common.content.sharing

import androidx.annotation.StringRes
import com.talnemex.common.R
import com.talnemex.common.TvApplication

/**
 * Share texts: the content's name and its link on the web site, in the share_template_* strings.
 */
object ContentSharingHelper {

    fun channelMessage(slug: String, name: String) =
        message(R.string.share_template_channel, name, WebContentLink.channelLink(slug))

    fun movieMessage(slug: String, name: String) =
        message(R.string.share_template_movie, name, WebContentLink.movieLink(slug))

    fun seriesMessage(slug: String, name: String) =
        message(R.string.share_template_series, name, WebContentLink.seriesLink(slug))

    fun newsMessage(slug: String, name: String) =
        message(R.string.share_template_news, name, WebContentLink.newsLink(slug))

    fun matchMessage(slug: String, name: String) =
        message(R.string.share_template_match, name, WebContentLink.matchLink(slug))

    /**
     * The template must accept two format arguments in name-then-link order; Android formatting
     * decides what happens when the count does not match.
     */
    private fun message(@StringRes template: Int, name: String, link: String) =
        TvApplication.getInstance().getString(template, name, link)
}
