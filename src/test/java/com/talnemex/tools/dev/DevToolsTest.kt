package com.talnemex.tools.dev

import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.talnemex.tools.dev.console.DevConsole
import com.talnemex.tools.dev.menu.DevMenu
import com.talnemex.tools.dev.menu.DevMenuActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import com.talnemex.externallink.WebViewActivity
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class DevToolsTest {

    @Test
    fun consoleRunsCommandsAndPointsOldSyntaxToTheNewOne() {
        Robolectric.buildActivity(WebViewActivity::class.java).setup()
        assertTrue(DevConsole.getInstance().processCommand("#vote"))
        assertFalse(DevConsole.getInstance().processCommand("#no-such-command"))
        assertTrue(DevConsole.getInstance().processCommand("#1#vote"))
        assertNotNull(ShadowDialog.getLatestDialog())
    }
}
