/*
 * Checks that LogSender.sendLog writes the log to a file in the cache directory. It then hands
 * that file to a chooser as an ACTION_SEND stream whose URI uses the CachedFileProvider authority.
 */
package com.talnemex.logcat.app

import android.content.Intent
import android.net.Uri
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import com.talnemex.externallink.WebViewActivity
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class LogSenderTest {

    @Test
    fun logGoesToAMailAppThroughTheAppsFileProvider() {
        val host = Robolectric.buildActivity(WebViewActivity::class.java).setup().get()
        assertTrue(LogSender.sendLog(host, StringBuilder("first line\n")))
        val chooser = shadowOf(host).nextStartedActivity
        // The chooser carries the actual send intent under EXTRA_INTENT.
        val mail = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, mail.action)
        val file = mail.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)!!
        assertEquals(CachedFileProvider.getAuthority(host), file.authority)
        // The URI's last path segment names the file in cacheDir, and a length above 0 shows the
        // log text was written to it.
        assertTrue(java.io.File(host.cacheDir, file.lastPathSegment!!).length() > 0)
    }
}
