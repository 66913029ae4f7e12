package com.talnemex.testing

import android.content.Intent
import android.net.Uri
import android.widget.TextView
import androidx.test.platform.app.InstrumentationRegistry
import com.talnemex.common.api.auth.AuthRepository
import com.talnemex.common.widgets.AvatarView
import com.talnemex.smartphone.R
import com.talnemex.smartphone.screens.main.MainActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import toothpick.ktp.KTP

/**
 * Signs in and launches the app on [link]; the person taps the toolbar's avatar, the account
 * page's Settings tab and its Settings entry, then Player and Extended player; then channel ch1's
 * link reaches the running app, as its home-screen shortcut does.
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
    InstrumentationRegistry.getInstrumentation().callActivityOnNewIntent(activity, Intent(Intent.ACTION_VIEW, Uri.parse("exampleapp://channels/ch1")))
    return activity
}
