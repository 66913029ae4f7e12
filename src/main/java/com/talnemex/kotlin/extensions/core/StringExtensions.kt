/*
 * Turns nullable HTML strings into spanned text, then into linkified spannable text; null or blank
 * input gives null.
 */
package com.talnemex.kotlin.extensions.core

import android.text.Html
import android.text.SpannableString
import android.text.Spanned

fun String?.toSpannedHtml(): Spanned? = takeIf { !it.isNullOrBlank() }?.let { Html.fromHtml(it) }

fun String?.toLinkifiedSpannableString(): SpannableString? {
    return toSpannedHtml()?.toLinkifiedSpannableString()
}
