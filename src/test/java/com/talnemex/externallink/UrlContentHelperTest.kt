/*
 * Opening a web link through UrlContentHelper starts WebViewActivity. The test then builds that
 * activity from the captured intent and checks the URL its WebView loaded and its toolbar title.
 */
package com.talnemex.externallink

import android.webkit.WebView
import androidx.appcompat.widget.Toolbar
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class UrlContentHelperTest {

    @Test
    fun webLinkOpensInTheAppsWebView() {
        val host = Robolectric.buildActivity(WebViewActivity::class.java).setup().get()
        UrlContentHelper.showContentByUrl(host, "https://tv.example.com/help", title = "Help")
        // Robolectric only records the started intent, so the page activity is built from it
        // below.
        val started = shadowOf(host).nextStartedActivity
        assertEquals(WebViewActivity::class.java.name, started.component!!.className)

        val page = Robolectric.buildActivity(WebViewActivity::class.java, started).setup().get()
        assertEquals("https://tv.example.com/help", shadowOf(page.findViewById<WebView>(R.id.webView)).lastLoadedUrl)
        assertEquals("Help", page.findViewById<Toolbar>(R.id.toolbar).title)
    }
}
