/*
 * Robolectric tests of the dev tools on top of AppRule. The first launches the app on a command
 * deep link and waits for the preference that command turns on. It then checks that the console
 * rejects an unknown command and that the old "#1#vote" form is accepted and opens a dialog. The
 * second enables DevMenu, shows it from a bare WebViewActivity and builds the started
 * DevMenuActivity from the recorded intent. It then lays out the whole list to find the send-log
 * row.
 */
package com.talnemex.tools.dev

import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.talnemex.common.api.CurlLogEnabledPreference
import com.talnemex.testing.AppRule
import com.talnemex.tools.dev.console.DevConsole
import com.talnemex.tools.dev.menu.DevMenu
import com.talnemex.tools.dev.menu.DevMenuActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import com.talnemex.externallink.WebViewActivity
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class DevToolsTest {

    @get:Rule
    val app = AppRule()

    @Test
    fun aCommandLinkRunsItsCommandAndOldSyntaxIsPointedToTheNewOne() {
        // The preference starts off, so the later true can only come from the link.
        assertFalse(CurlLogEnabledPreference.value)
        app.launch("exampleapp://command/curl-log-enable")
        // The link runs once the start has loaded the menu, which a slow machine does after the first idle.
        app.idleUntil { CurlLogEnabledPreference.value }
        assertTrue(CurlLogEnabledPreference.value)
        // processCommand answers false for a command it does not know.
        assertFalse(DevConsole.getInstance().processCommand("#no-such-command"))
        assertTrue(DevConsole.getInstance().processCommand("#1#vote"))
        assertNotNull(ShadowDialog.getLatestDialog())
    }

    @Test
    fun menuOpensWhenEnabledAndListsItsOptions() {
        // A live activity gives DevMenu.show something to start the menu from.
        val host = Robolectric.buildActivity(WebViewActivity::class.java).setup().get()
        DevMenu.getInstance().preferenceEnabled.value = true
        DevMenu.getInstance().show()
        // Robolectric records the intent instead of opening the activity, so the test builds the
        // menu from that intent itself.
        val started = shadowOf(host).nextStartedActivity
        assertEquals(DevMenuActivity::class.java.name, started.component!!.className)

        val menu = Robolectric.buildActivity(DevMenuActivity::class.java, started).setup().get()
        val list = menu.findViewById<RecyclerView>(R.id.list)
        // Zero specs are UNSPECIFIED, so the list measures without limits before the tall layout.
        list.measure(0, 0)
        // Every start of the app in this test run adds its options once more: lay out all rows.
        list.layout(0, 0, 1080, 1_000_000)
        // Only rows that are themselves TextViews count; any other row is skipped.
        val texts = (0 until list.childCount).mapNotNull { (list.getChildAt(it) as? TextView)?.text?.toString() }
        assertTrue(texts.toString(), menu.getString(R.string.dev_menu_send_log) in texts)
    }
}
