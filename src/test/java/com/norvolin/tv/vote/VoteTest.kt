package com.norvolin.tv.vote

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Looper
import com.talnemex.tools.dev.console.DevConsole
import com.talnemex.utils.TvLocalBroadcastManager
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class VoteTest {

    private fun watch(stoppedByUser: Boolean) = PlayerWatchInfo().apply {
        setPlayerType(9)
        setStoppedByUser(stoppedByUser)
        setWatchSeconds(400)
        setStableWifiConnectionUsed(true)
    }

    @Test
    fun perfectWatchShowsThePromptOthersDoNot() {
        var shown = 0
        TvLocalBroadcastManager.getInstance().registerReceiver(object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                shown++
            }
        }, IntentFilter("UserVoteHelper.action_show_vote_for_us"))
        // "vote" clears the counters and drops the launch and watch thresholds
        DevConsole.getInstance().runCommand("vote", null)

        UserVoteHelper.getInstance().onWatchComplete(watch(stoppedByUser = false))
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(0, shown)

        UserVoteHelper.getInstance().onWatchComplete(watch(stoppedByUser = true))
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(1, shown)
    }
}
