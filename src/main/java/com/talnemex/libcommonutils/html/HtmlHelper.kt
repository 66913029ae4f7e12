/*
 * Builds HTML strings that carry a CSS style block for font size, text color, margin and link
 * color. If the text already has an html tag, any existing style block is replaced. Otherwise the
 * text is wrapped in a new html document.
 */
package com.talnemex.libcommonutils.html

object HtmlHelper {

    fun buildStyledHtml(text: String, fontSize: Int, textColor: Int, margin: Int, linkColor: Int): String {
        val style = """
            <style type="text/css">
                body {
                    font-size: ${fontSize}px;
                    color: ${colorToHex(textColor)};
                    margin: ${margin}px ${margin}px ${margin}px ${margin}px;
                }
                a { color: ${colorToHex(linkColor)}; }
                img { display: inline; height: auto; max-width: 100%; }
            </style>"""
        // Any occurrence of "<html>" counts as a full document; a fragment gets wrapped instead.
        return if (text.indexOf("<html>") >= 0)
            replaceHeaderStyleInHtml(text, style)
        else
            wrapStyleAndTextInHtml(style, text)
    }

    private fun wrapStyleAndTextInHtml(style: String, text: String) = "<html><head>$style</head><body>$text</body></html>"

    /**
     * Only a "</head>" after position 0 counts as present. With no head, the whole source becomes
     * the body of a new document.
     */
    private fun replaceHeaderStyleInHtml(source: String, style: String) = run {
        var html = source
        var indexHead = html.indexOf("</head>")
        if (indexHead > 0) {
            // The names are swapped: this variable holds the end tag's index, and indexStyleEnd
            // holds the opening "<style" index.
            var indexStyleStart = html.indexOf("</style>")
            if (indexStyleStart > 0) {
                val indexStyleEnd = html.indexOf("<style")
                // The cut covers the first "<style" through the end of the first "</style>".
                // replace then removes every copy of that exact text.
                val styleStr = html.substring(indexStyleEnd, indexStyleStart + "</style>".length)
                html = html.replace(styleStr, "")
                // Removing the style block shifts the text, so the head index is looked up again
                // before inserting.
                indexHead = html.indexOf("</head>")
            }
            html.substring(0, indexHead) + style + html.substring(indexHead)
        } else {
            wrapStyleAndTextInHtml(style, html)
        }
    }

    /**
     * The mask drops alpha, so 0x80FF8800 becomes "#FF8800".
     */
    private fun colorToHex(color: Int) = "#%06X".format(0xFFFFFF and color)
}
