/*
 * Builds "Title: value" detail rows for VOD and audioshow info. Each extension passes its fields
 * in a fixed display order to the createDetailItemFrom overloads. Those return null for absent or
 * empty values, and filterNotNull then drops them while keeping the order. Titles come from string
 * resources of the application instance.
 */
package com.talnemex.common.content.contentDetails

import androidx.annotation.StringRes
import com.talnemex.common.R
import com.talnemex.common.content.audioshow.item.AudioshowDetailsItem
import com.talnemex.common.content.base.BaseVodInfo
import com.talnemex.libapplication.ApplicationBase

/**
 * Actors are mapped to their full names. Duration is shown only when above zero, so 95 becomes "95
 * " plus the plural of minute for 95. That plural string is resolved even when the row is dropped.
 * The year row gets no suffix.
 */
fun BaseVodInfo.getDetailsList(): List<InfoDetailItem> = listOf(
    createDetailItemFrom(
        actors.map { it.fullName },
        R.string.starring
    ),
    createDetailItemFrom(directors, R.string.director),
    createDetailItemFrom(presenters, R.string.presenter),
    createDetailItemFrom(writers, R.string.writer),
    createDetailItemFrom(composers, R.string.composer),
    createDetailItemFrom(editors, R.string.editor),
    createDetailItemFrom(producers, R.string.producer),
    createDetailItemFrom(
        genres,
        R.string.genres
    ),
    createDetailItemFrom(
        countries,
        R.string.country
    ),
    createDetailItemFrom(
        durationInMinutes.takeIf { it > 0 },
        ApplicationBase.getInstance().resources.getQuantityString(R.plurals.minute, durationInMinutes),
        R.string.duration
    ),
    createDetailItemFrom(productionYear, null, R.string.production_year),
    createDetailItemFrom(originalName, R.string.original_name),
    createDetailItemFrom(languages, R.string.language),
    createDetailItemFrom(ratingItem?.tag, R.string.age_ratings),
    createDetailItemFrom(studios, R.string.studio),
    createDetailItemFrom(rightHolder, R.string.right_holder),
    createDetailItemFrom(catalogName, R.string.external_catalog)
).filterNotNull()

/**
 * Unlike the VOD list, this one has no duration row, and authors appear under the writer title.
 */
fun AudioshowDetailsItem.Info.getDetailsList(): List<InfoDetailItem> = listOf(
    createDetailItemFrom(actors, R.string.starring),
    createDetailItemFrom(directors, R.string.director),
    createDetailItemFrom(presenters, R.string.presenter),
    createDetailItemFrom(authors, R.string.writer),
    createDetailItemFrom(composers, R.string.composer),
    createDetailItemFrom(editors, R.string.editor),
    createDetailItemFrom(producers, R.string.producer),
    createDetailItemFrom(genres, R.string.genres),
    createDetailItemFrom(countries, R.string.country),
    createDetailItemFrom(productionYear, null, R.string.production_year),
    createDetailItemFrom(originalTitle, R.string.original_name),
    createDetailItemFrom(language, R.string.language),
    createDetailItemFrom(ratingItem?.tag, R.string.age_ratings),
    createDetailItemFrom(studios, R.string.studio),
    createDetailItemFrom(rightHolder, R.string.right_holder),
    createDetailItemFrom(externalCatalog, R.string.external_catalog)
).filterNotNull()

/**
 * A null or empty list gives no row; otherwise values are joined, so ["A", "B"] gives "A, B".
 */
private fun createDetailItemFrom(list: List<String>?, @StringRes title: Int): InfoDetailItem? =
    list?.takeIf { it.isNotEmpty() }?.let {
        InfoDetailItem(
            title = detailTitle(title),
            value = list.joinToString(", ")
        )
    }

/**
 * A null, empty or whitespace-only string gives no row; any other string is kept as is, without
 * trimming.
 */
private fun createDetailItemFrom(s: String?, @StringRes title: Int): InfoDetailItem? =
    s?.takeIf { it.isNotBlank() }?.let {
        InfoDetailItem(
            title = detailTitle(title),
            value = s
        )
    }

/**
 * Only null gives no row, so zero or negative numbers still appear here. A non-null suffix follows
 * a single space, while 2010 with no suffix gives "2010".
 */
private fun createDetailItemFrom(
    integer: Int?,
    suffix: String?,
    @StringRes title: Int
): InfoDetailItem? =
    integer?.let {
        InfoDetailItem(
            title = detailTitle(title),
            value = buildString {
                append(integer.toString())
                if (suffix != null) {
                    append(" ")
                    append(suffix)
                }
            }
        )
    }

/**
 * Adds a colon to the localized title, so a resolved "Director" becomes "Director:".
 */
private fun detailTitle(@StringRes title: Int) = "${getString(title)}:"

/**
 * Resolves through the application singleton rather than a passed context.
 */
private fun getString(@StringRes resId: Int) = ApplicationBase.getInstance().getString(resId)
