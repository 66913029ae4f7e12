/*
 * Drives the personal area from the app's start through User, which wraps one launched
 * MainActivity: it taps, touches and types by visible text, reads the current page as the last
 * child fragment of the navigation host, and reads texts through the rule. Tests mix UI steps with
 * direct calls into a page's data object and, through io, into repositories, then check the
 * outcome both on screen and in the repositories. User.start must run before any other User call,
 * as it sets the activity. io blocks the test thread on Dispatchers.IO for suspend calls.
 */
package com.talnemex.smartphone.screens.personal

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.talnemex.common.RepoSet
import com.talnemex.common.api.UserInfo
import com.talnemex.common.api.auth.AuthRepository
import com.talnemex.common.player.PlayerController
import com.talnemex.common.player.states.PlayerControllerState
import com.talnemex.smartphone.R
import com.talnemex.smartphone.screens.main.MainActivity
import com.talnemex.smartphone.screens.personal.devices.DevicesFragment
import com.talnemex.smartphone.screens.personal.security.pin.fragment.PinFragment
import com.talnemex.testing.AppRule
import com.talnemex.testing.click
import com.talnemex.testing.place
import com.talnemex.testing.touch
import com.talnemex.testing.type
import kotlinx.coroutines.Dispatchers
import java.time.Duration
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowSystemClock
import org.robolectric.shadows.ShadowToast
import org.robolectric.RobolectricTestRunner
import toothpick.ktp.KTP

/** The personal area's jobs from the app's start, against the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
class PersonalJobsTest {

    @get:Rule
    val app = AppRule()

    /**
     * JUnit makes a new test instance for each test, so each test gets its own User and activity.
     */
    private val user = User(app)

    @Test
    fun accountHubOffersSignInThenTheSignedInUsersOptions() {
        user.start(signedIn = false).open(R.id.actionAccount)
        assertTrue(user.shown().toString(), user.shown().containsAll(listOf("Sign in", "Promo code", "Settings", "Feedback", "About")))
        user.signIn()
        user.open(R.id.actionAccount)
        assertTrue(user.shown().toString(), user.shown().containsAll(listOf("Account", "Profiles", "Settings")))
        // Each option opens its screen when the user's finger lands on its word, not an option laid over it.
        val options = listOf(
            "Edit account" to "EditAccountFragment", "Security" to "SecurityFragment", "Change password" to "ChangePasswordFragment",
            "Promo code" to "PromoCodeFragment", "My cards" to "PaymentCardsFragment", "My subscriptions" to "SubscriptionsAndPaymentsFragment",
            "Viewing summary" to "ViewSummaryFragment", "My devices" to "DevicesFragment",
        )
        // Each option is touched from the account hub and left with back. The word is the
        // assertion message, so a failure names the option that opened the wrong screen.
        for ((word, screen) in options) {
            user.touch(word)
            assertEquals(word, screen, user.screen().javaClass.simpleName)
            user.back()
        }
        user.touch("Sign out")
        assertTrue(user.shown().toString(), "Sign in" in user.shown())
    }

    @Test
    fun profilesAreListedSwitchedAndCreated() {
        user.start().open(R.id.actionAccount)
        user.tap("Profiles")
        assertTrue(user.shown().toString(), user.shown().containsAll(listOf("Alex", "Kids")))
        user.tap("Edit profile") // the first profile's edit icon
        assertEquals("EditProfileFragment", user.screen().javaClass.simpleName)
        assertTrue(user.shown().toString(), user.shown().containsAll(listOf("Kids profile", "Save")))
        user.back()
        user.tap("Create profile")
        type(user.activity, "Name", "Guest")
        user.tap("Create")
        assertEquals("AccountFragment", user.screen().javaClass.simpleName)
        // The account's profiles are read from the repository; the safe call allows null entries
        // in that list.
        assertTrue(io { RepoSet.user.profilesForAccount() }.any { it?.name == "Guest" })
        user.tap("Profiles")
        user.tap("Kids")
        app.idle(quietMs = 3000) // the app refreshes the switched profile after a 2 s pause
        assertEquals("Kids", UserInfo.profile?.name)
    }

    @Test
    fun emailChangePasswordChangeAndPinCreationReachTheAccount() {
        user.start().open(R.id.actionAccount)
        user.tap(user.activity.getString(R.string.edit_account))
        type(user.activity, user.activity.getString(R.string.email), "alex@example.com")
        user.tap(user.activity.getString(R.string.save))
        // Saving the email is confirmed by the latest toast, and then by the account the
        // repository returns.
        assertEquals(user.activity.getString(R.string.completed), ShadowToast.getTextOfLatestToast())
        assertEquals("alex@example.com", io { RepoSet.user.currentAccount() }.email)
        user.back()
        user.tap("Change password")
        type(user.activity, "Current password", "password")
        type(user.activity, "New password", "secret42")
        user.tap("Save")
        // After the change the old password must be refused: signIn throws then, and runCatching
        // turns that into a failure.
        assertTrue(runCatching { user.signIn("password") }.isFailure)
        user.signIn("secret42")

        user.open(R.id.actionAccount)
        user.tap("Security")
        user.tap("PIN code")
        user.tap("Create")
        val pin = (user.screen() as PinFragment).data
        // The same four digits are set and submitted twice in a row on the PIN page's data. The
        // account's pinEnabled flag then shows that the PIN reached the repository.
        repeat(2) { pin.pin.value = "1234"; pin.trySubmitPin(); app.idle() }
        assertTrue(io { RepoSet.user.currentAccount() }.pinEnabled)
    }

    @Test
    fun signingInLinksThisPhoneWhichIsListedRenamedAndUnlinked() {
        user.start(signedIn = false).signInWithTheForm()
        user.tap(user.activity.getString(R.string.my_devices))
        val devices = (user.screen() as DevicesFragment).data
        // Robolectric reports its device model as robolectric, so this row is the phone linked by
        // the sign-in.
        assertTrue(user.shown().toString(), "robolectric" in user.shown())
        // single() demands exactly one linked device. Renaming and unlinking are called on the
        // page's data rather than through its dialogs.
        devices.editDeviceName(devices.devices.value.single(), "Kitchen phone")
        app.idle()
        assertTrue(user.shown().toString(), "Kitchen phone" in user.shown())
        devices.unlinkDevice(devices.devices.value.single())
        app.idle()
        assertTrue(user.shown().toString(), "No linked devices" in user.shown())
    }

    @Test
    fun promoCodeOpensWhatItGivesAndAnUnknownCodeIsRefused() {
        user.start().open(R.id.actionAccount)
        user.tap("Promo code")
        type(user.activity, "Promo code", "week")
        user.tap("Apply")
        assertEquals("PromoDetailsFragment", user.screen().javaClass.simpleName)
        assertTrue(user.shown().toString(), user.shown().containsAll(listOf("Free access for 7 days", "Cinema")))
        // The promo's rent plan lists the film that it rents: a touch on its poster, above its age, opens it; a discount names its price for a period.
        user.tap(user.activity.getString(R.string.rent))
        // The age label's bounds on screen. The touch lands half its height above its top, on the
        // poster: with top 400 and height 40, the touch is at y 380.
        val age = place(user.activity, "12+")
        touch(user.activity.window.decorView, age.center.x, age.top - age.height / 2)
        app.idle()
        assertTrue(user.shown().toString(), "Last Light" in user.shown())
        // Back from the film, the rent plan and the promo details leads to the code form again.
        repeat(3) { user.back() }
        type(user.activity, "Promo code", "half")
        user.tap("Apply")
        user.tap("Sport")
        assertTrue(user.shown().toString(), "50% off Sport: month" in user.shown())
        user.back()
        user.back()
        type(user.activity, "Promo code", "nope")
        user.tap("Apply")
        assertEquals("PromoCodeFragment", user.screen().javaClass.simpleName)
        // An unknown code keeps the code page open and shows the invalid-promo text.
        assertTrue(user.shown().toString(), user.activity.getString(R.string.invalid_promo) in user.shown())
    }

    @Test
    fun cardsSubscriptionsPaymentHistoryAndViewingSummary() {
        user.start()
        app.backend.grantPurchase("user@example.com", "prod-cinema", null)
        user.open(R.id.actionAccount)
        user.tap("My cards")
        assertTrue(user.shown().toString(), "Card •••• 4242" in user.shown())
        user.back()
        user.tap("My subscriptions")
        assertTrue(user.shown().toString(), user.shown().containsAll(listOf("Cinema", "Unsubscribe", "Sport", "$7.99")))
        user.tap("Sport") // a product's page, and back to the tab
        user.back()
        assertTrue(user.shown().toString(), user.shown().containsAll(listOf("Cinema", "Unsubscribe", "Sport")))
        user.tap("Payments")
        assertTrue(user.shown().toString(), user.shown().containsAll(listOf("Cinema", "$4.99")))
        // Every media source Robolectric's player opens reports 1,500,000 ms, which is 25 minutes,
        // with no preparation delay, so an episode is long enough to play for two minutes.
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(1_500_000, 0) }
        user.open("exampleapp://series/s1")
        user.tap("Watch")
        // The clock is advanced only once the controller reports playback, so the two minutes
        // count as watched time.
        app.idleUntil { PlayerController.stateFlow().value is PlayerControllerState.Playback }
        ShadowSystemClock.advanceBy(Duration.ofMinutes(2)) // the episode plays two minutes
        app.idle(quietMs = 31_000, timeoutMs = 31_000) // the player's next heartbeat reports them
        user.open(R.id.actionAccount)
        user.tap("Viewing summary")
        assertTrue(user.shown().toString(), user.shown().containsAll(listOf("Watched this month", "Episodes")))
        // Accepts any positive whole count without a leading zero: 2 minutes matches, 0 minutes
        // does not.
        assertTrue(user.shown().toString(), user.shown().any { it.matches(Regex("[1-9]\\d* minutes")) })
    }

    @Test
    fun paymentHistoryListsPaymentsMadeInTheSameSecond() {
        user.start()
        app.backend.grantPurchase("user@example.com", "prod-cinema", null)
        app.backend.grantPurchase("user@example.com", "prod-sport", null) // paid in the same second
        user.open(R.id.actionAccount)
        user.tap("My subscriptions")
        user.tap("Payments")
        assertTrue(user.shown().toString(), user.shown().containsAll(listOf("$4.99", "$7.99")))
    }
}

/**
 * Runs the suspend block on Dispatchers.IO, blocks the caller until it ends, and returns its value
 * or rethrows its error.
 */
internal fun <T> io(block: suspend () -> T): T = runBlocking(Dispatchers.IO) { block() }

/** What a user does in the app under test: signs in, opens screens, types and taps what they show. */
internal class User(private val app: AppRule) {
    /**
     * Set only by start. Every other method reads it, so calling one before start throws
     * UninitializedPropertyAccessException.
     */
    lateinit var activity: MainActivity

    fun start(signedIn: Boolean = true): User {
        activity = app.launch() as MainActivity
        // Only the first start shows the story; later launches skip this back.
        if (screen().javaClass.simpleName == "StoriesFragment") back() // the app opens its story first
        if (signedIn) signIn()
        return this
    }

    /**
     * Signs in through AuthRepository from the Toothpick root scope, without the UI. A refused
     * password surfaces as an error thrown from io.
     */
    fun signIn(password: String = "password") {
        io { KTP.openRootScope().getInstance(AuthRepository::class.java).signInByPassword("user@example.com", password) }
        app.idle()
    }

    /** Signs in through the form of the account hub, and answers who is watching with [profile]. */
    fun signInWithTheForm(password: String = "password", profile: String = "Alex") {
        open(R.id.actionAccount)
        tap(activity.getString(R.string.sign_in))
        type(activity, activity.getString(R.string.email), "user@example.com")
        // The password field is found by its label, which carries the minimum length of 6
        // characters.
        type(activity, activity.getString(R.string.password_with_n_symbols, 6), password)
        app.idle(quietMs = 1500) // the form checks the login a second after typing
        tap(activity.getString(R.string.sign_in))
        // The wait ends when the profile choice shows. The assert after it puts the screen and its
        // texts in the message if the wait gave up.
        app.idleUntil { activity.getString(R.string.who_is_watching) in shown() }
        assertTrue("${screen()} ${shown()}", activity.getString(R.string.who_is_watching) in shown())
        tap(profile)
    }

    /** Opens a destination or global action of the app's graph, as its buttons do. */
    fun open(destination: Int) {
        // Navigates through the activity's router, then waits, so later reads see the new page.
        activity.router.navigate(destination)
        app.idle()
    }

    fun open(link: String) {
        activity.router.navigate(link)
        app.idle()
    }

    fun back() {
        activity.onBackPressedDispatcher.onBackPressed()
        app.idle()
    }

    /** Touches the screen where [label] shows, as a finger does. */
    fun touch(label: String) {
        com.talnemex.testing.touch(activity, label)
        app.idle()
    }

    /** Taps the view or Compose node that shows [label], in an open dialog first. */
    fun tap(label: String) {
        click(activity, label)
        app.idle()
    }

    /**
     * The last child fragment of the primary navigation fragment is taken as the current page. The
     * !! throws when no primary navigation fragment is set.
     */
    fun screen(): Fragment = activity.supportFragmentManager.primaryNavigationFragment!!.childFragmentManager.fragments.last()

    fun shown(): List<String> = app.texts(activity)
}
