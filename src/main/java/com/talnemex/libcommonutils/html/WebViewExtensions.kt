/*
 * Renders text in a WebView as styled HTML, with zoom off. Padding and text size come from
 * dimension resources, converted to CSS pixels. Text, link and background colors come from the
 * current theme, and the page is loaded as base64.
 */
package com.talnemex.libcommonutils.html

import android.graphics.Color
import android.util.Base64
import android.webkit.WebView
import com.talnemex.libcommonutils.R
import com.talnemex.libcommonutils.theme.getColor

fun WebView.showTextAsHtml(text: String) {
    settings?.apply {
        defaultTextEncodingName = "UTF-8"
        setSupportZoom(false)
        builtInZoomControls = false
    }
    val screenDensity = resources.displayMetrics.density
    // Dividing by density turns device pixels into CSS pixels, for example 48px at density 3.0
    // gives 16.
    val webPagePadding = context.resources.getDimensionPixelSize(R.dimen.web_page_padding) / screenDensity
    val webPageTextSize = context.resources.getDimensionPixelSize(R.dimen.web_page_text_size) / screenDensity

    val theme = context.theme
    val html = HtmlHelper.buildStyledHtml(
            text = text,
            fontSize = webPageTextSize.toInt(),
            margin = webPagePadding.toInt(),
            textColor = theme.getColor(android.R.attr.textColorSecondary, 0xFFFFFF),
            linkColor = theme.getColor(android.R.attr.textColorLink, Color.TRANSPARENT)
    )
    // Base64 means characters such as '#' in the hex colors need no URL escaping. toByteArray
    // encodes UTF-8, which matches the declared charset.
    loadData(Base64.encodeToString(html.toByteArray(), Base64.DEFAULT), "text/html; charset=UTF-8", "base64")
    setBackgroundColor(theme.getColor(android.R.attr.colorBackground, 0xFFFFFF))
}
