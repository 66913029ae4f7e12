/*
 * HtmlCompat parses the markup into a spanned string; its plain characters are copied first, then
 * each recognised span is laid back over the same offsets as a style or an annotation.
 */
package com.talnemex.smartphone.util

import android.graphics.Typeface
import android.text.style.StyleSpan
import android.text.style.URLSpan
import android.text.style.UnderlineSpan
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextDecoration
import androidx.core.text.HtmlCompat

/**
 * This HTML (or plain) text as Compose text: bold, italic and underlined parts keep their style,
 * and each link its URL as a "URL" annotation.
 */
fun String.toAnnotatedString(): AnnotatedString {
    val spanned = HtmlCompat.fromHtml(this, HtmlCompat.FROM_HTML_MODE_COMPACT)
    // Trailing whitespace is cut, so a span can end past the text; offsets are clamped below, e.g.
    // text length 2 and span end 4 give end 2.
    val text = spanned.toString().trimEnd()
    return buildAnnotatedString {
        append(text)
        // Every span type is fetched; kinds the when below does not match are skipped.
        spanned.getSpans(0, spanned.length, Any::class.java).forEach { span ->
            val start = spanned.getSpanStart(span).coerceAtMost(text.length)
            val end = spanned.getSpanEnd(span).coerceAtMost(text.length)
            when (span) {
                is StyleSpan -> when (span.style) {
                    // Other style values add nothing.
                    Typeface.BOLD -> addStyle(SpanStyle(fontWeight = FontWeight.Bold), start, end)
                    Typeface.ITALIC -> addStyle(SpanStyle(fontStyle = FontStyle.Italic), start, end)
                    Typeface.BOLD_ITALIC ->
                        addStyle(SpanStyle(fontWeight = FontWeight.Bold, fontStyle = FontStyle.Italic), start, end)
                }
                is UnderlineSpan -> addStyle(SpanStyle(textDecoration = TextDecoration.Underline), start, end)
                is URLSpan -> addStringAnnotation("URL", span.url, start, end)
            }
        }
    }
}
