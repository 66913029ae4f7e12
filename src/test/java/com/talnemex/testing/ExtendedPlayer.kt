package com.talnemex.testing

import android.widget.TextView
import com.talnemex.common.api.auth.AuthRepository
import com.talnemex.common.widgets.AvatarView
import com.talnemex.smartphone.R
import com.talnemex.smartphone.screens.main.MainActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import toothpick.ktp.KTP

/**
 * Signs in and launches the app on [link]; the person taps the toolbar's avatar, the account
 * page's Settings tab and its Settings entry, then Player and Extended player, which Settings then
 * shows; back leads to the start page, where the person taps First Channel.
 */
fun AppRule.openChannelInTheExtendedPlayer(link: String): MainActivity {
    runBlocking(Dispatchers.IO) { KTP.openRootScope().getInstance(AuthRepository::class.java).signInByPassword("user@example.com", "password") }
    val activity = launch(link) as MainActivity
    touch(views(activity.window.decorView).filterIsInstance<AvatarView>().first { it.isShown })
    idle()
    val settings = activity.getString(R.string.settings)
    click(activity, settings)
    idle()
    touch(views(activity.window.decorView).filterIsInstance<TextView>().last { it.isShown && it.text.toString() == settings })
    idle()
    for (word in listOf(R.string.select_player, R.string.extended_player)) {
        click(activity, activity.getString(word))
        idle()
    }
    check(activity.getString(R.string.extended_player) in texts(activity)) { "Settings shows ${texts(activity)}" }
    repeat(2) {
        activity.onBackPressedDispatcher.onBackPressed()
        idle()
    }
    tapFirstChannel(activity)
    return activity
}

/** Swipes the start page down to its channels and taps First Channel, whose page plays it in the player overlay. */
fun AppRule.tapFirstChannel(activity: MainActivity) {
    repeat(3) {
        if ("First Channel" !in texts(activity)) {
            swipeUp(activity)
            idle()
        }
    }
    click(activity, "First Channel")
}
