package com.talnemex.smartphone.screens.personal

import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.textfield.TextInputLayout
import com.talnemex.common.RepoSet
import com.talnemex.common.api.UserInfo
import com.talnemex.common.api.auth.AuthRepository
import com.talnemex.smartphone.R
import com.talnemex.smartphone.screens.main.MainActivity
import com.talnemex.smartphone.screens.personal.devices.DevicesFragment
import com.talnemex.smartphone.screens.personal.security.pin.fragment.PinFragment
import com.talnemex.testing.AppRule
import com.talnemex.testing.click
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import toothpick.ktp.KTP

/** The personal area's jobs (issue 7) from the app's start, against the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
class PersonalJobsTest {

    @get:Rule
    val app = AppRule()

    private val user = User(app)

    @Test
    fun accountHubOffersSignInThenTheSignedInUsersOptions() {
        user.start(signedIn = false).open(R.id.actionAccount)
        assertTrue(user.view(R.id.accountUnauthorizedSignIn).isShown)
        user.signIn()
        user.open(R.id.actionAccount)
        assertTrue(user.shown().toString(), user.shown().containsAll(listOf("Account", "Profiles", "Settings")))
        assertTrue(user.view(R.id.accountOptionsMyPaymentCards).isShown)
        assertEquals("SubscriptionsAndPaymentsFragment", user.click(R.id.accountOptionsSubscriptions).javaClass.simpleName)
    }

    @Test
    fun profilesAreListedSwitchedAndCreated() {
        user.start().open(R.id.actionAccount)
        (user.view(R.id.accountViewPager) as ViewPager2).currentItem = 1
        app.idle()
        assertTrue(user.shown().toString(), user.shown().containsAll(listOf("Alex", "Kids")))
        user.click(R.id.accountProfilesCreateNew)
        user.type(R.id.createProfileInputText, "Guest")
        user.click(R.id.createProfileSubmit)
        assertEquals("AccountFragment", user.screen().javaClass.simpleName)
        assertTrue(io { RepoSet.user.profilesForAccount() }.any { it?.name == "Guest" })
        user.tap("Kids")
        app.idle(quietMs = 3000) // the app refreshes the switched profile after a 2 s pause
        assertEquals("Kids", UserInfo.profile?.name)
    }

    @Test
    fun passwordChangeAndPinCreationReachTheAccount() {
        user.start().open(R.id.actionAccount)
        user.click(R.id.accountOptionsChangePassword)
        user.type(R.id.changePasswordFirstText, "password")
        user.type(R.id.changePasswordSecondText, "secret42")
        user.click(R.id.changePasswordSubmit)
        assertTrue(runCatching { user.signIn("password") }.isFailure)
        user.signIn("secret42")

        user.open(R.id.actionAccount)
        user.click(R.id.accountOptionsSecurity)
        user.click(R.id.securityPin)
        user.tap("Create")
        val pin = (user.screen() as PinFragment).data
        repeat(2) { pin.pin.value = "1234"; pin.trySubmitPin(); app.idle() }
        assertTrue(io { RepoSet.user.currentAccount() }.pinEnabled)
    }

    @Test
    fun devicesAreLinkedListedRenamedAndUnlinked() {
        user.start().open(R.id.destinationLinkDevice)
        user.open(R.id.actionAccount)
        val devices = (user.click(R.id.accountOptionsMyDevices) as DevicesFragment).data
        assertTrue(user.shown().toString(), "robolectric" in user.shown())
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
        user.click(R.id.accountOptionsPromocode)
        user.type(R.id.promoCodeInputText, "week")
        assertEquals("PromoDetailsFragment", user.click(R.id.promoCodeSubmit).javaClass.simpleName)
        assertTrue(user.shown().toString(), user.shown().containsAll(listOf("Free access for 7 days", "Cinema")))
        user.back()
        user.type(R.id.promoCodeInputText, "nope")
        assertEquals("PromoCodeFragment", user.click(R.id.promoCodeSubmit).javaClass.simpleName)
        assertEquals(user.activity.getString(R.string.invalid_promo), (user.view(R.id.promoCodeInputLayout) as TextInputLayout).error)
    }

    @Test
    fun cardsSubscriptionsPaymentHistoryAndViewingSummary() {
        user.start()
        app.backend.grantPurchase("user@example.com", "prod-cinema", null)
        user.open(R.id.actionAccount)
        user.click(R.id.accountOptionsMyPaymentCards)
        assertTrue(user.shown().toString(), "Card •••• 4242" in user.shown())
        user.back()
        user.click(R.id.accountOptionsSubscriptions)
        assertTrue(user.shown().toString(), user.shown().containsAll(listOf("Cinema", "Unsubscribe", "Sport", "$7.99")))
        user.tap("Sport") // a product's page, and back to the tab
        user.back()
        assertTrue(user.shown().toString(), user.shown().containsAll(listOf("Cinema", "Unsubscribe", "Sport")))
        (user.view(R.id.viewPager) as ViewPager2).currentItem = 2
        app.idle()
        assertTrue(user.shown().toString(), user.shown().containsAll(listOf("Cinema", "$4.99")))
        user.back()
        user.click(R.id.accountOptionsViewSummary)
        assertTrue(user.shown().toString(), "Watched this month" in user.shown())
    }
}

internal fun <T> io(block: suspend () -> T): T = runBlocking(Dispatchers.IO) { block() }

/** What a user does in the app under test: signs in, opens screens, types and taps what they show. */
internal class User(private val app: AppRule) {
    lateinit var activity: MainActivity

    fun start(signedIn: Boolean = true): User {
        activity = app.launch() as MainActivity
        if (screen().javaClass.simpleName == "StoriesFragment") back() // the app opens its story first
        if (signedIn) signIn()
        return this
    }

    fun signIn(password: String = "password") {
        io { KTP.openRootScope().getInstance(AuthRepository::class.java).signInByPassword("user@example.com", password) }
        app.idle()
    }

    /** Opens a destination or global action of the app's graph, as its buttons do. */
    fun open(destination: Int) {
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

    fun view(id: Int): View = activity.findViewById(id)

    fun click(id: Int): Fragment {
        view(id).performClick()
        app.idle()
        return screen()
    }

    fun type(id: Int, text: String) {
        (view(id) as TextView).text = text
    }

    /** Taps the view or Compose node that shows [label], in an open dialog first. */
    fun tap(label: String) {
        click(activity, label)
        app.idle()
    }

    fun screen(): Fragment = activity.supportFragmentManager.primaryNavigationFragment!!.childFragmentManager.fragments.last()

    fun shown(): List<String> = app.texts(activity)
}
