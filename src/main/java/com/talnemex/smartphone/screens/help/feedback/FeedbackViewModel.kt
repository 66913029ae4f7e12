/*
 * Prepares the feedback page by clearing web cookies, flagging the player for reporting, and
 * building the feedback URL from the config's template and storefront and a random hash for this
 * instance. When the web view finishes a page whose URL marks a sent ticket, sendTicket broadcasts
 * that same hash locally.
 */
package com.talnemex.smartphone.screens.help.feedback

import android.content.Intent
import android.webkit.CookieManager
import androidx.lifecycle.ViewModel
import com.talnemex.common.RepoSet
import com.talnemex.libfeedback.FeedbackHelper
import com.talnemex.libmediaplayercommon.base.player.utils.PlayerUtils
import com.talnemex.utils.Log
import com.talnemex.utils.LogTv
import com.talnemex.utils.TvLocalBroadcastManager
import java.util.UUID

class FeedbackViewModel : ViewModel() {
    /**
     * Generated once per view model, so the URL and the later broadcast carry the same value.
     */
    private val hash: String = UUID.randomUUID().toString()
    val url: String

    init {
        CookieManager.getInstance().removeAllCookies {
            if (LogTv.hasActiveLoggers()) {
                LogTv.d(Log.createTag(), "removeAllCookies result: $it.")
            }
        }

        PlayerUtils.needReport(true)

        url = with(RepoSet.config.baseConfig) {
            FeedbackHelper.getFeedbackURL(feedbackUrlTemplate, hash, storefront)
        }
    }

    fun sendTicket(url: String) {
        if (url.contains("/bug/sent/ticket/")) {
            val intent = Intent(".handle_send_log")
            intent.putExtra("value", hash)
            TvLocalBroadcastManager.getInstance().sendBroadcast(intent)
        }
    }
}
