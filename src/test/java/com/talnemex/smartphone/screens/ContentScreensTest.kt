package com.talnemex.smartphone.screens

import android.app.Activity
import android.app.SearchManager
import android.net.Uri
import android.util.Base64
import android.os.Looper
import android.view.KeyEvent
import android.view.View
import android.webkit.WebView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.fragment.app.FragmentActivity
import com.talnemex.common.api.auth.AuthRepository
import com.talnemex.smartphone.R
import com.talnemex.smartphone.screens.collectionDetails.CollectionFragmentArgs
import com.talnemex.smartphone.screens.contentDetails.audioshows.AudioshowDetailsFragment
import com.talnemex.smartphone.screens.contentDetails.movies.MovieDetailsPageFragment
import com.talnemex.smartphone.screens.epg.EpgPageFragment
import com.talnemex.smartphone.screens.main.MainActivity
import com.talnemex.smartphone.screens.programDetails.ProgramDetailsFragmentArgs
import com.talnemex.smartphone.screens.search.SearchFragment
import com.talnemex.smartphone.screens.search.SearchFragmentArgs
import com.talnemex.testing.AppRule
import com.talnemex.testing.click
import com.talnemex.testing.nodes
import com.talnemex.testing.place
import com.talnemex.testing.shows
import com.talnemex.testing.touch
import com.talnemex.testing.views
import java.time.Duration
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLog
import toothpick.ktp.KTP

/** The content screens' jobs (10-16) from the app's start, against the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
class ContentScreensTest {

    @get:Rule
    val app = AppRule()

    private fun screen(activity: Activity): Fragment =
        (activity as FragmentActivity).supportFragmentManager.fragments.flatMap { it.childFragmentManager.fragments }
            .flatMap { listOf(it) + it.childFragmentManager.fragments }.last()

    private fun signIn() = runBlocking(Dispatchers.IO) {
        KTP.openRootScope().getInstance(AuthRepository::class.java).signInByPassword("user@example.com", "password")
    }

    /** Idles until the activity shows all [texts] (pages fill in as the stand-in answers), then checks. */
    private fun assertShows(activity: Activity, vararg texts: String) {
        repeat(10) { if (!app.texts(activity).containsAll(texts.toList())) app.idle(timeoutMs = 2_000) }
        app.texts(activity).let { assertTrue(it.toString(), it.containsAll(texts.toList())) }
    }

    /** Long-presses what shows [text], as a finger held on it does. */
    private fun longPress(activity: Activity, text: String) {
        val shown = views(activity.window.decorView).filterIsInstance<TextView>().first { it.isShown && it.text?.toString() == text }
        check(generateSequence(shown as View) { it.parent as? View }.first { it.isLongClickable }.performLongClick())
        app.idle()
    }

    @Test
    fun favouritesDeleteWithUndoThenForGood() {
        app.launch()
        signIn()
        val activity = app.launch("exampleapp://personal")
        assertShows(activity, "First Channel", "The Quiet Harbour")
        // A long press selects the card, Delete removes it, and the snackbar's Cancel brings it back.
        longPress(activity, "The Quiet Harbour")
        click(activity, "Delete")
        app.idle()
        assertFalse(app.texts(activity).contains("The Quiet Harbour"))
        click(activity, "Cancel")
        app.idle()
        assertShows(activity, "The Quiet Harbour")
        // Deleted again, it goes for good once the snackbar times out.
        longPress(activity, "The Quiet Harbour")
        click(activity, "Delete")
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4))
        app.idle()
        val again = app.texts(app.launch("exampleapp://personal"))
        assertTrue(again.toString(), again.contains("First Channel") && !again.contains("The Quiet Harbour"))
    }

    @Test
    fun tvGuideGenreFilterKeepsTheMatchingChannels() {
        val activity = app.launch("exampleapp://tv")
        // The guide shows what is on now: the news channel's and the sport channel's programmes repeat over the day.
        val news = listOf("Morning News", "Nature Hour", "Evening Film")
        val sport = listOf("Football Live", "Sports Digest")
        assertTrue(app.texts(activity).toString(), app.texts(activity).any { it in news } && app.texts(activity).any { it in sport })
        click(activity, "Filters")
        app.idle()
        click(activity, "Sport")
        app.idle()
        // Back asks whether to apply the chosen genre, and Apply applies it.
        val filters = ShadowDialog.getShownDialogs().last { it.isShowing }
        for (action in listOf(KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP)) filters.dispatchKeyEvent(KeyEvent(action, KeyEvent.KEYCODE_BACK))
        app.idle()
        click(activity, "Apply")
        app.idle()
        assertTrue(app.texts(activity).toString(), app.texts(activity).any { it in sport } && app.texts(activity).none { it in news })
    }

    @Test
    fun channelPageShowsItsDaysAndAnEventOpensItsProgrammePage() {
        val activity = app.launch("exampleapp://tv") as MainActivity
        val event = (screen(activity) as EpgPageFragment).data.stateHandler.content!!.items.first().events!!.first()
        activity.router.mainNavController.navigate(R.id.destinationProgramDetailsFragment, ProgramDetailsFragmentArgs(event.id, "ch1").toBundle())
        app.idle()
        assertShows(activity, event.name)
        val channel = app.launch("exampleapp://channels/ch1")
        assertShows(channel, "First Channel", "Watch")
        assertTrue(app.texts(channel).any { it.startsWith("Today") })
        // The list opens at the current programme, whose description shows: its time and name show under the day's heading.
        val heading = place(channel, app.texts(channel).first { it.startsWith("Today, ") })
        val texts = nodes(channel).map { it.second }.filter { SemanticsProperties.Text in it.config }
        val description = texts.first { n -> listOf("The news of the day.", "Where rivers begin.", "A film about a long summer.").any { n.shows(it) } }.place()
        val current = texts.map { it.place() }.filter { it.bottom <= description.top }.maxBy { it.bottom }
        assertTrue("$heading $current", heading.bottom <= current.top)
        // The last day's tab shows that day's programmes under its heading.
        val lastDay = app.texts(channel).last { "\n" in it }
        click(channel, lastDay)
        app.idle()
        val shown = app.texts(channel)
        assertTrue(shown.toString(), lastDay.replace("\n", ", ") in shown && listOf("Morning News", "Nature Hour", "Evening Film").any { it in shown })
        // The person scrolls the list to Evening Film; its More opens its page, where a touch on its cast member opens her page.
        repeat(4) {
            if ("Evening Film" in app.texts(channel)) return@repeat
            val shownEvent = nodes(channel).map { it.second }.first { n -> listOf("Morning News", "Nature Hour").any { n.shows(it) } }
            generateSequence(shownEvent) { it.parent }.first { SemanticsActions.ScrollBy in it.config }
                .run { config[SemanticsActions.ScrollBy].action!!(0f, size.height / 2f) }
            app.idle()
        }
        click(channel, "Evening Film")
        app.idle()
        click(channel, "More")
        app.idle()
        assertShows(channel, "Léa\nMorel")
        click(channel, "Léa\nMorel")
        app.idle()
        assertEquals("PersonFragment", screen(channel).javaClass.simpleName)
    }

    @Test
    fun movieSeriesAndAudioShowPagesShowTheirContentAndTheAudioShowsVoteIconVotes() {
        app.launch()
        signIn()
        assertShows(app.launch("exampleapp://movies/m1"), "The Quiet Harbour", "A fisherman's daughter returns home for one last summer.", "Recommended to you")
        assertShows(app.launch("exampleapp://series/s1"), "Harbour Stories", "Seasons", "The Return", "The Storm")
        val audio = app.launch("exampleapp://audio_shows/a1")
        assertShows(audio, "Night Tales", "Stories read aloud before sleep.", "The Owl", "The Moon")
        // The title, the description and the parts lie one under another.
        val (title, description, part) = listOf("Night Tales", "Stories read aloud before sleep.", "The Owl").map { place(audio, it) }
        assertTrue("$title $description $part", title.bottom <= description.top && description.bottom <= part.top)
        // The first control after the title is the vote-up icon: a finger on it votes, and no part laid over it takes the touch.
        val shown = nodes(audio)
        val (root, icon) = shown.drop(shown.indexOfFirst { it.second.shows("Night Tales") }).first { SemanticsActions.OnClick in it.second.config }
        touch(root.view, icon.boundsInWindow.center.x, icon.boundsInWindow.center.y)
        app.idle()
        assertEquals(true, (screen(audio) as AudioshowDetailsFragment).data.voteHandler.vote.value)
    }

    @Test
    fun movieVoteAndFavouriteReachTheService() {
        app.launch()
        signIn()
        val activity = app.launch("exampleapp://movies/m2")
        val movie = (screen(activity) as MovieDetailsPageFragment).data
        movie.voteHandler.toggleVoteUp() // the vote icons show no word or label to tap
        click(activity, "Add to favourites")
        app.idle()
        assertEquals(true, movie.voteHandler.vote.value)
        assertShows(app.launch("exampleapp://personal"), "Mountain Road", "The Quiet Harbour")
    }

    @Test
    fun matchAndNewsPagesShowTheirContent() {
        assertShows(app.launch("exampleapp://matches/mt1"), "1 : 0", "Round 5", "Highlights", "The opening goal")
        val news = app.launch("exampleapp://news/n1")
        assertShows(news, "Harbour festival opens")
        val body = views(news.window.decorView).filterIsInstance<WebView>().single()
        val html = String(Base64.decode(shadowOf(body).lastLoadData.data, Base64.DEFAULT))
        assertTrue(html, html.contains("The yearly festival opened with music on the pier."))
    }

    /** Touches the story at [x] (a share of its width), level with where [text] shows, as a finger does. */
    private fun touchStory(activity: Activity, text: String, x: Float) {
        val (root, node) = nodes(activity).first { it.second.shows(text) }
        touch(root.view, root.view.width * x, node.boundsInWindow.center.y)
        app.idle()
    }

    @Test
    fun storyMovesOnByTapsAndAtItsEndAndItsButtonOpensItsLinkInItsPlace() {
        val activity = app.launch() as FragmentActivity
        assertShows(activity, "Live TV", "Three channels, with a week of programmes.", "Open TV guide")
        touchStory(activity, "Three channels, with a week of programmes.", 0.8f)
        assertShows(activity, "Free films and series to start with.")
        touchStory(activity, "Free films and series to start with.", 0.1f)
        assertShows(activity, "Live TV", "Open TV guide")
        app.idleUntil { "Free films and series to start with." in app.texts(activity) } // the item's ten seconds end
        assertShows(activity, "Free films and series to start with.")
        touchStory(activity, "Free films and series to start with.", 0.1f)
        click(activity, "Open TV guide")
        app.idle()
        assertTrue(screen(activity) is EpgPageFragment)
        // The guide took the story's place: back leaves it for the start page.
        activity.onBackPressedDispatcher.onBackPressed()
        app.idle()
        assertFalse(app.texts(activity).toString(), app.texts(activity).contains("Live TV"))
        assertFalse(app.texts(app.launch()).contains("Live TV"))
    }

    @Test
    fun storyClosesByItsCloseButtonAndTheTrackersHearOfIt() {
        val activity = app.launch()
        assertShows(activity, "Live TV", "Three channels, with a week of programmes.")
        click(activity, "Close")
        app.idle()
        assertFalse(app.texts(activity).toString(), app.texts(activity).contains("Live TV"))
        for (tag in listOf("FirebaseAnalytics", "AppMetrica", "AppsFlyer", "AppEventsLogger"))
            assertTrue(tag, ShadowLog.getLogsForTag(tag).any { "story_item_closed" in it.msg })
    }

    @Test
    fun collectionOpenedByItsIdAloneShowsWhenItCannotBeLoaded() {
        val activity = app.launch() as MainActivity
        // The service knows no collection of this id: the page says so and offers a retry, not a lasting spinner.
        activity.router.mainNavController.navigate(R.id.actionCollectionFragment, CollectionFragmentArgs("col-gone", null).toBundle())
        app.idle()
        assertShows(activity, "Not found", "Retry")
    }

    @Test
    fun searchShowsResultsAndKeepsTheQueryAsARecentSuggestion() {
        val activity = app.launch() as MainActivity
        activity.router.mainNavController.navigate(R.id.destinationSearchFragment, SearchFragmentArgs(pageId = "pg-search").toBundle())
        app.idle()
        val search = (screen(activity) as SearchFragment).data
        search.onQuerySubmitted("harbour")
        app.idle()
        assertShows(activity, "The Quiet Harbour", "Harbour Stories")
        // Robolectric's SearchManager has no searchable info, so the recent queries are read from the
        // app's suggestion provider as the search field's suggestion query would read them.
        val recent = activity.contentResolver.query(Uri.parse("content://${activity.packageName}/${SearchManager.SUGGEST_URI_PATH_QUERY}"), null, " ?", arrayOf("harb"), null)!!
        assertTrue(recent.moveToFirst())
        assertEquals("harbour", recent.getString(recent.getColumnIndexOrThrow(SearchManager.SUGGEST_COLUMN_TEXT_1)))
    }
}
