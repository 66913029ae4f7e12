package com.talnemex.smartphone.screens.help

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.widget.TextView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.talnemex.common.api.auth.interceptors.ClientAuthInterceptor
import com.talnemex.common.widgets.AvatarView
import com.talnemex.kotlin.extensions.utils.getTag
import com.talnemex.smartphone.R
import com.talnemex.smartphone.screens.main.MainActivity
import com.talnemex.testing.AppRule
import com.talnemex.testing.click
import com.talnemex.testing.touch
import com.talnemex.testing.views
import java.security.Permission
import java.util.Locale
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import sun.misc.Unsafe

/** Job 29's language setting from the app's start: Русский chosen in Settings, then English again. */
@RunWith(RobolectricTestRunner::class)
class LanguageJobsTest {

    @get:Rule
    val app = AppRule()

    /**
     * The person chooses Русский in Settings by taps; the restarted app's bottom bar, film page, account
     * page and settings read in Russian. English chosen there brings their English back.
     */
    @Test
    fun job29_russianChosenInSettingsGivesTheRestartedAppRussianWordsAndEnglishBringsThemBack() {
        var activity = app.launch() as MainActivity
        click(activity, activity.getString(R.string.close)) // the first start's story
        app.idle()
        openSettings(activity)
        activity = chooseLanguage(activity, "Русский")
        assertEquals(listOf("Главная", "Телегид", "Фильмы", "Моё", "Подписки"), bottomBar(activity))
        assertShown(app.texts(activity), "Поиск") // the toolbar's search item
        assertShown(filmPage(activity), "Смотреть", "Актёры", "Трейлеры")
        var (account, settings) = openSettings(activity)
        assertShown(account, "Войти", "Промокод", "Настройки", "Вопросы и ответы", "О приложении")
        assertShown(settings, "Очистить историю поиска", "Фоновое воспроизведение", "Язык", "Плеер", "Системный плеер")

        activity = chooseLanguage(activity, "English")
        assertEquals(listOf("Home", "TV guide", "Films", "My", "Subscriptions"), bottomBar(activity))
        assertShown(filmPage(activity), "Watch", "Actors", "Trailers")
        openSettings(activity).let { account = it.first; settings = it.second }
        assertShown(account, "Sign in", "Promo code", "Settings", "FAQ", "About")
        assertShown(settings, "Clear search history", "Background playing", "Language", "Player", "System player")
    }

    private fun assertShown(texts: List<String>, vararg words: String) = assertTrue(texts.toString(), texts.containsAll(words.toList()))

    private fun bottomBar(activity: Activity) = views(activity.window.decorView).filterIsInstance<BottomNavigationView>().single { it.isShown }
        .menu.let { menu -> (0 until menu.size()).map { menu.getItem(it).title.toString() } }

    /** Taps The Quiet Harbour on the start page: its film page's words; back leads to the start page again. */
    private fun filmPage(activity: MainActivity): List<String> {
        click(activity, "The Quiet Harbour")
        app.idle()
        return app.texts(activity).also {
            activity.onBackPressedDispatcher.onBackPressed()
            app.idle()
        }
    }

    /** Taps the toolbar's avatar and the account page's Settings entry: the account page's words, then the settings page's. */
    private fun openSettings(activity: Activity): Pair<List<String>, List<String>> {
        touch(views(activity.window.decorView).filterIsInstance<AvatarView>().first { it.isShown })
        app.idle()
        val account = app.texts(activity)
        val settings = activity.getString(R.string.settings)
        touch(views(activity.window.decorView).filterIsInstance<TextView>().last { it.isShown && it.text.toString() == settings })
        app.idle()
        return account to app.texts(activity)
    }

    /**
     * In Settings, taps Language and [language]. After its note the app ends its process to restart: the
     * harness refuses the end, sees the launcher activity asked for in a new task and starts it as a new process.
     */
    private fun chooseLanguage(activity: Activity, language: String): MainActivity {
        click(activity, activity.getString(R.string.select_language))
        app.idle()
        val exit = ExitRefused()
        System.setSecurityManager(exit)
        try {
            click(activity, language)
            app.idleUntil { exit.asked } // the refused end shows as the app's exception on the main thread
        } finally {
            System.setSecurityManager(null)
        }
        val restart = shadowOf(activity.application).nextStartedActivity
        assertTrue(restart.toString(), restart.component!!.className == MainActivity::class.java.name && restart.flags and Intent.FLAG_ACTIVITY_CLEAR_TASK != 0)
        newProcess(activity)
        return app.launch() as MainActivity
    }

    /**
     * What a new process starts with: the app's context attached anew (the app's start takes the chosen
     * locale), and so the locale that the server's requests carry, which the interceptor reads once a process.
     */
    private fun newProcess(activity: Activity) {
        val application = activity.application
        val base = ContextWrapper::class.java.getDeclaredField("mBase").apply { isAccessible = true }
        val context = base.get(application) as Context
        base.set(application, null)
        ContextWrapper::class.java.getDeclaredMethod("attachBaseContext", Context::class.java).apply { isAccessible = true }.invoke(application, context)
        val field = ClientAuthInterceptor::class.java.getDeclaredField("locale")
        val unsafe = Unsafe::class.java.getDeclaredField("theUnsafe").apply { isAccessible = true }.get(null) as Unsafe
        unsafe.putObject(unsafe.staticFieldBase(field), unsafe.staticFieldOffset(field), Locale.getDefault().getTag())
    }

    /** Refuses the process's end that the app asks for to restart: the test's JVM stays. */
    private class ExitRefused : SecurityManager() {
        @Volatile var asked = false
        override fun checkPermission(perm: Permission) = Unit
        override fun checkPermission(perm: Permission, context: Any?) = Unit
        override fun checkExit(status: Int) {
            asked = true
            throw SecurityException("exit $status")
        }
    }
}
