package com.talnemex.kotlin.extensions.core

import android.text.SpannableString
import android.text.Spanned
import android.text.style.URLSpan
import android.text.util.Linkify

fun Spanned.toLinkifiedSpannableString(): SpannableString {
    // Linkify works on the copy, leaving this Spanned unchanged.
    return SpannableString(this).also {
        Linkify.addLinks(it, Linkify.ALL)

        // Restore the URL spans of the source text that linkifying dropped
        val spans = getSpans(0, length, URLSpan::class.java)
        for (span in spans) {
            // Offsets come from the source, which holds the same text as the copy.
            it.setSpan(span, getSpanStart(span), getSpanEnd(span), 0)
        }
    }
}
