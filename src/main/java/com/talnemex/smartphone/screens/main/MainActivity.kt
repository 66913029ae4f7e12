/*
 * Hosts the app's main screen. It injects dependencies and wires the navigation host, bottom bar,
 * router, system-bar handling and a Compose player overlay, then runs lifecycle-bound coroutines.
 * onCreate builds these objects and installs a placeholder graph. onPostCreate starts collectors,
 * and each non-null menu rebuilds the graph in initNavController, which sets isGraphSet to true.
 * Many collectors, the overlay content and deeplinks from onNewIntent wait for isGraphSet, so they
 * never act on the placeholder graph. Back presses, picture-in-picture callbacks and saved state
 * go through the shared router, the view model's player and overlayPlayerState.
 */
package com.talnemex.smartphone.screens.main

import android.Manifest
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.os.Bundle
import android.view.Menu
import android.view.View
import androidx.activity.addCallback
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.core.app.ActivityCompat
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat
import androidx.core.view.isVisible
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.navigation.NavHostController
import androidx.navigation.NavOptions
import androidx.navigation.fragment.FragmentNavigator
import androidx.navigation.fragment.NavHostFragment
import androidx.navigation.ui.NavigationUI
import com.norvolin.tv.push.v2.interfaces.PushManager
import com.talnemex.common.RepoSet
import com.talnemex.common.api.InAppUpdate
import com.talnemex.common.api.auth.interceptors.TokenAuthenticator
import com.talnemex.common.api.offline.OfflineModeManager
import com.talnemex.common.content.pages.dtos.MenuState
import com.talnemex.common.context.RetryTaskManager
import com.talnemex.common.features.main.MainViewModel
import com.talnemex.common.player.states.PlayerControllerState
import com.talnemex.common.pushes.PushDataHandlerImpl
import com.talnemex.common.stories.StoriesRepository
import com.talnemex.common.utils.eventFlow
import com.talnemex.common.utils.generateDestIds
import com.talnemex.common.utils.geoRestriction.GeoRestriction
import com.talnemex.common.utils.stateFlow
import com.talnemex.connectivity.ForegroundHelper
import com.talnemex.kotlin.extensions.view.hideKeyboard
import com.talnemex.libcommonutils.PermissionUtil
import com.talnemex.smartphone.R
import com.talnemex.smartphone.databinding.ActivityMainBinding
import com.talnemex.smartphone.features.mediaroute.CastContextFactory
import com.talnemex.smartphone.features.player.pip.PipHelper
import com.talnemex.smartphone.screens.player.MinimizableState
import com.talnemex.smartphone.screens.player.PlayerOverlayState
import com.talnemex.smartphone.util.view.colorAttr
import com.talnemex.switchlocale.SwitchLocaleAppCompatActivity
import com.talnemex.utils.Log
import com.talnemex.utils.LogTv
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.mapLatest
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.launch
import toothpick.ktp.KTP
import toothpick.ktp.delegate.EagerDelegateProvider

class MainActivity : SwitchLocaleAppCompatActivity() {
    private lateinit var binding: ActivityMainBinding
    /**
     * Assigned in onCreate from ViewModelProvider; other classes can read it but only this class
     * replaces it.
     */
    lateinit var data: MainViewModel
        private set
    /**
     * Built in onCreate over mainNavController and bottomNavHolder; the deeplink scheme is passed
     * as a lambda over deeplinkScheme, so it is read again on each call.
     */
    lateinit var router: Router
    private lateinit var mainNavController: NavHostController
    internal lateinit var bottomNavHolder: BottomNavViewHolder
    lateinit var playerContentDestinationsWatcher: PlayerContentDestinationsWatcher
    /**
     * Last menu passed to initNavController; the destination listener reads it on every change to
     * decide whether the main page is showing.
     */
    private var currentMenuState: MenuState? = null
    /**
     * Null when PipHelper.createIfSupported returns nothing; every use goes through a safe call.
     */
    var pipHelper: PipHelper? = null
        private set
    lateinit var systemUiHandler: SystemUiHandler
        private set
    lateinit var insetsController: WindowInsetsControllerCompat
        private set
    private val inAppUpdate = InAppUpdate(this)
    /**
     * Mirrors the last onPictureInPictureModeChanged value; closePip acts only while it is true.
     */
    private var isInPipMode: Boolean = false
    /**
     * Captured before intent.data is cleared in onCreate; onPostCreate uses it to skip stories and
     * to wait for the main page.
     */
    private var startedWithDeeplink: Boolean = false
    /**
     * Shared overlay state, starting Hidden; back handling, keyboard hiding and system bar styling
     * all check whether it is Shown.Expanded.
     */
    val overlayPlayerState = MutableStateFlow(PlayerOverlayState(MinimizableState.Hidden))
    private val geoRestriction: GeoRestriction by EagerDelegateProvider(GeoRestriction::class.java)
    private val storiesRepository: StoriesRepository by EagerDelegateProvider(StoriesRepository::class.java)
    /**
     * Emitted instead of popping the back stack while the overlay is expanded; the tryEmit result
     * is ignored.
     */
    internal val onBackPressedEvent = eventFlow<Unit>()
    /**
     * Emitted by the callback given to PlayerContentDestinationsWatcher.
     */
    internal val minimizePlayerEvent = eventFlow<Unit>()
    /**
     * Gate for collectors: false until initNavController installs the menu-based graph; it also
     * drives the progress overlay's visibility.
     */
    private val isGraphSet = MutableStateFlow(false)
    private val fragmentCallbacks = object : FragmentManager.FragmentLifecycleCallbacks() {}
    /**
     * Page ids in menu order, saved under menu_page_ids in onSaveInstanceState.
     */
    private fun MenuState.getPageIds() = pages.map { it.id }.toTypedArray()

    override fun onCreate(savedInstanceState: Bundle?) {
        // Set before super.onCreate so the theme is in place for everything created during and
        // after it.
        setTheme(R.style.AppTheme)
        super.onCreate(savedInstanceState)
        // Injection runs before the rest of onCreate so members injected into this activity are
        // set before later steps use them.
        KTP.openRootScope()
            .openSubScope { }
            .inject(this)
        generateDestIds(this)
        Log.d {
            "onCreate: $intent with activity: $this"
        }

        // Phones are locked to portrait; tablets keep whatever orientation the system gives.
        if (!resources.getBoolean(R.bool.is_tablet)) {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }

        // Content draws behind the system bars, so the views must handle insets themselves.
        WindowCompat.setDecorFitsSystemWindows(window, false)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            window.statusBarColor = Color.TRANSPARENT
        }

        // Called only for its side effect; the returned instance is not kept.
        CastContextFactory.getSharedInstance()

        data = ViewModelProvider(this).get(MainViewModel::class.java)
        binding = ActivityMainBinding.inflate(layoutInflater)
        setContentView(binding.root)
        insetsController = WindowInsetsControllerCompat(window, binding.root)
        mainNavController = binding.mainNavContainer.getFragment<NavHostFragment>().navController as NavHostController
        // One flow handed to both BottomNavViewHolder and SystemUiHandler, so both see the same
        // bottom bar visibility.
        val bottomNavVisible = stateFlow(false)
        bottomNavHolder = BottomNavViewHolder(this, binding.bottomNavView, bottomNavVisible).apply {
            init(mainNavController)
        }

        pipHelper = PipHelper.createIfSupported(this) { closePip() }

        router = Router(
            activity = this,
            mainNavController = mainNavController,
            appDeeplinkScheme = { deeplinkScheme },
            bottomNavHolder = bottomNavHolder
        )

        // The watcher's callback only emits minimizePlayerEvent.
        playerContentDestinationsWatcher = PlayerContentDestinationsWatcher(this, router) {
            minimizePlayerEvent.tryEmit(Unit)
        }

        // Must be read before intent.data is cleared below.
        startedWithDeeplink = intent.data != null

        // The router holds this URI until initNavController or onNewIntent calls
        // handleDeeplinkIfNeeded once the real graph is set.
        router.setDeeplinkData(intent.data)
        // the URI is cleared right after it has been handed to the router
        intent.data = null

        systemUiHandler = SystemUiHandler(
            activity = this,
            rootView = binding.root,
            overlayPlayerStateFlow = overlayPlayerState,
            isBottomBarShownFlow = bottomNavVisible
        )

        // default graph until initNavController sets the real one
        val navGraph = mainNavController.navInflater.inflate(R.navigation.navigation_global)
        mainNavController.restoreState(Bundle())
        mainNavController.setGraph(navGraph, null)

        binding.playerScreensContainer.setViewCompositionStrategy(
            ViewCompositionStrategy.DisposeOnLifecycleDestroyed(lifecycle)
        )

        // Bottom offset for the overlay content: bottom bar height plus navigation bar height,
        // e.g. 150 and 63 give 213; it is recomputed whenever either flow emits.
        val bottomOffsetFlow = combine(
            bottomNavHolder.bottomNavHeight,
            systemUiHandler.navigationBarHeightPx
        ) { bottomNavHeight, navigationBarHeight ->
            bottomNavHeight + navigationBarHeight
        }
        // Compose content is set once, only after the first true isGraphSet, so the overlay never
        // appears over the placeholder graph.
        lifecycleScope.launchWhenStarted {
            // content is set only once the graph is set
            isGraphSet.first { it == true }
            binding.playerScreensContainer.setContent {
                MainActivityContent(this@MainActivity, bottomOffsetFlow)
            }
        }

        PushManager.setPushDataHandler(PushDataHandlerImpl())

        // Replaces the default back behaviour; every back press goes to handleBackPressed.
        onBackPressedDispatcher.addCallback(this) {
            handleBackPressed()
        }
    }

    /**
     * Checks three cases in order: an expanded overlay takes the press via onBackPressedEvent; a
     * VIEW intent whose deeplink the router reports as stackless finishes the activity; otherwise
     * the nav back stack pops, and only when nothing can be popped are the player content cleared
     * and the activity finished.
     */
    private fun handleBackPressed() {
        if (LogTv.hasActiveLoggers()) {
            LogTv.d(MainActivity::class.java.name, "handleBackPressed")
        }
        if (overlayPlayerState.value.minimizableState == MinimizableState.Shown.Expanded) {
            onBackPressedEvent.tryEmit(Unit)
        } else if (intent.action == Intent.ACTION_VIEW && router.isStacklessDeeplink()) {
            finish()
        } else if (!mainNavController.popBackStack() && !isFinishing) {
            data.player.setContent(null)
            finish()
        }
    }

    /**
     * Builds the graph for a menu: the router fills root destinations from the menu pages, the
     * graph is set, the loader replaces the placeholder page, and the bottom bar, pushes and
     * deeplinks are handled once those destinations exist. It runs on every non-null menu from the
     * collector in onPostCreate, so it can run more than once.
     */
    private fun initNavController(currentMenuState: MenuState, isStateRestored: Boolean) {
        Log.d { "initNavController" }
        this.currentMenuState = currentMenuState
        val navGraph = mainNavController.navInflater.inflate(R.navigation.navigation_global)
        // The navigator is bound to the same mainNavContainer that hosts mainNavController and is
        // handed to the router with the graph.
        val navigator = FragmentNavigator(this, supportFragmentManager, R.id.mainNavContainer)
        router.initGraphRootDestinations(navGraph, currentMenuState, navigator)
        invalidateOptionsMenu()
        mainNavController.apply {
            // After a recreation with saved state the controller keeps its restored back stack;
            // otherwise an empty bundle is restored first, as in onCreate.
            if (!isStateRestored) {
                restoreState(Bundle())
            }
            setGraph(navGraph, null)
            addOnDestinationChangedListener { _, destination, _ ->
                findViewById<View>(android.R.id.content)?.hideKeyboard()
                val menuState = this@MainActivity.currentMenuState
                // True only when a menu is known and the new destination is its main page; the
                // stories and permission sequence in onPostCreate waits on this.
                data.isMainPageVisible.value = menuState != null && destination.id == menuState.mainPageId
            }
        }
        // The loader replaces the empty placeholder page, which is popped inclusively so back
        // never returns to it. Single-top avoids stacking a second loader. A menu reload that
        // keeps the back stack (the same pages, as after a sign-in) leaves it where it is.
        if (mainNavController.currentDestination?.id == R.id.destinationEmptyPage) router.navigate(
            R.id.destinationPageLoader,
            navOptions = NavOptions.Builder()
                .setLaunchSingleTop(true)
                .setPopUpTo(R.id.destinationEmptyPage, inclusive = true)
                .build()
        )
        // Set after the graph and the loader navigation, releasing every coroutine suspended on
        // isGraphSet.first and hiding the progress overlay.
        isGraphSet.value = true
        NavigationUI.setupWithNavController(binding.bottomNavView, mainNavController)
        bottomNavHolder.update(currentMenuState, currentMenuState.mainPageId)
        // Pushes and deeplinks are handled last, after the graph and bottom bar are updated, so
        // their navigation targets the menu-based graph.
        PushManager.handlePushDataIfNeeded(this)
        router.handleDeeplinkIfNeeded()
    }

    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)
        Log.d { "onPostCreate (savedInstanceState = ${savedInstanceState != null} )" }
        // The true flag also covers child fragments nested inside other fragments.
        supportFragmentManager.registerFragmentLifecycleCallbacks(fragmentCallbacks, true)

        // The mask keeps the background's RGB bytes and ANDs its alpha byte with 0x5A; an opaque
        // 0xFFFFFFFF becomes 0x5AFFFFFF, a translucent tint.
        val primaryBgOverlay = colorAttr(android.R.attr.colorBackground) and 0x5AFFFFFF
        binding.activityProgress.background = ColorDrawable(primaryBgOverlay)
        // Returning true consumes every touch, so nothing beneath the progress overlay can be
        // tapped while it shows.
        binding.activityProgress.setOnTouchListener { _, _ -> true } // consume all touch events

        // True while the player has a content status; distinctUntilChanged means collectors see
        // only changes. It drives PiP support and is passed to the update check.
        val playerHasContentFlow = data.player
            .stateFlow()
            .map { it.contentWithAvailability.contentStatus != null }
            .distinctUntilChanged()

        // The progress overlay stays visible until the first graph is set.
        lifecycleScope.launchWhenStarted {
            isGraphSet.collect {
                binding.activityProgress.isVisible = !it
            }
        }
        // Tells initNavController whether the activity was recreated, so it keeps the restored
        // back stack.
        lifecycleScope.launchWhenStarted {
            data.menuState.filterNotNull().collect { menuState ->
                initNavController(menuState, savedInstanceState != null)
            }
        }
        lifecycleScope.launchWhenStarted {
            isGraphSet.first { it == true }
            // collectLatest drops work for an older state when a newer one arrives; only the
            // expanded state hides the keyboard.
            overlayPlayerState.collectLatest {
                if (it.minimizableState == MinimizableState.Shown.Expanded) {
                    findViewById<View>(android.R.id.content)?.hideKeyboard()
                }
            }
        }

        lifecycleScope.launchWhenStarted {
            isGraphSet.first { it == true }
            // Only true values start sign-in, and only after the graph exists so the router can
            // navigate.
            TokenAuthenticator.showSignInFlow.filter { it }.collect {
                router.signIn()
            }
        }

        lifecycleScope.launchWhenStarted {
            overlayPlayerState.map { it.minimizableState == MinimizableState.Shown.Expanded }.distinctUntilChanged().collect { isVisible ->
                val window = window
                // navigation bar is hidden while the overlay is visible
                insetsController.apply {
                    // The if-branches set bar appearance and visibility as side effects, and their
                    // last expression becomes systemBarsBehavior: expanded hides the navigation
                    // bar with swipe-to-show transient bars and dark-content icons off; otherwise
                    // the bar is shown, default behaviour applies and light icons follow the
                    // is_dark_theme resource.
                    systemBarsBehavior = if (isVisible) {
                        isAppearanceLightStatusBars = false
                        isAppearanceLightNavigationBars = false
                        WindowCompat.setDecorFitsSystemWindows(window, false)
                        hide(WindowInsetsCompat.Type.navigationBars())
                        WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
                    } else {
                        isAppearanceLightStatusBars = !resources.getBoolean(R.bool.is_dark_theme)
                        isAppearanceLightNavigationBars = !resources.getBoolean(R.bool.is_dark_theme)
                        WindowCompat.setDecorFitsSystemWindows(window, false)
                        show(WindowInsetsCompat.Type.navigationBars())
                        WindowInsetsControllerCompat.BEHAVIOR_DEFAULT
                    }
                }
            }
        }
        lifecycleScope.launchWhenResumed {
            // Presses retry automatically when every condition holds: the graph is set, a retry
            // task is waiting, the player has no content, and the app is offline (preventHiding is
            // always false here). Example: offline, retry needed, no content, graph set gives
            // true, so onRetryPress is launched; going online gives false, which the filter drops.
            // Each true result launches again. onStart makes the offline flow emit false first, so
            // combine can emit before the first offline change.
            combine(
                OfflineModeManager.offlineStateFlow().onStart { emit(false) },
                RetryTaskManager.needShowRetryButtonFlow,
                isGraphSet.flatMapLatest {
                    if (it) {
                        data.player.stateFlow().map { state ->
                            val hasPlayerContent = state.contentWithAvailability.contentStatus != null
                            // retry button is shown only while the player has no content
                            !hasPlayerContent to false
                        }
                    } else {
                        // retry button stays hidden until the graph is set
                        flowOf(false to false)
                    }
                },
                isGraphSet
            ) { isOffline, isNeeded, (shouldBeVisible, preventHiding), isGraphSet ->
                val isRetryButtonEnabled = isNeeded && shouldBeVisible && (isOffline || preventHiding)
                isRetryButtonEnabled && isGraphSet
            }.filter {
                it // ignore event if RB should be disabled
            }.collect {
                // Launched separately in lifecycleScope so collection continues while onRetryPress
                // runs, and that call is not paused when the activity leaves the resumed state.
                lifecycleScope.launch {
                    RetryTaskManager.onRetryPress()
                }
            }
        }

        // A task that waits for the retry button opens the offline page, which offers it.
        lifecycleScope.launchWhenResumed {
            TrueOnlyFlow(RetryTaskManager.needShowRetryButtonFlow).collect(OfflineNavigationCollector(this@MainActivity))
        }

        lifecycleScope.launchWhenStarted {
            isGraphSet.first { it == true }
            playerHasContentFlow.collect {
                // PiP is allowed only while the player has content.
                pipHelper?.isPipSupported = it
            }
        }

        // One-time startup sequence after the graph is set: stories when online and not
        // deeplinked, then waits for the main page, 500 ms and the foreground state, then the
        // notification permission request if needed, then the update check.
        lifecycleScope.launchWhenStarted {
            isGraphSet.first { it == true }
            if (!OfflineModeManager.isOffline() && !startedWithDeeplink) {
                storiesRepository.get()
                    ?.let {
                        // show stories only if they are present
                        router.navigateToStories()

                        // Waits until the user is back on the main page after the stories screen.
                        data.isMainPageVisible.first { it == true }
                    }
            }
            if (startedWithDeeplink) {
                data.isMainPageVisible.first { it == true }
            }
            data.isMainPageVisible.first { it == true }
            delay(500) // debounce

            ForegroundHelper
                .observeForegroundState()
                .first { it == true }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N &&
                !PermissionUtil.hasPermission(applicationContext, Manifest.permission.POST_NOTIFICATIONS)
            ) {
                ActivityCompat.requestPermissions(
                    this@MainActivity,
                    arrayOf(Manifest.permission.POST_NOTIFICATIONS),
                    REQUEST_CODE_POST_NOTIFICATIONS
                )

                // After the request, a further 1000 ms and another foreground wait come before the
                // update check.
                delay(1000) // debounce
                ForegroundHelper
                    .observeForegroundState()
                    .first { it == true }
            }

            inAppUpdate.checkUpdate(applicationContext, InAppUpdateAction(this@MainActivity), playerHasContentFlow)
        }
        lifecycleScope.launchWhenResumed {
            isGraphSet.first { it == true }
            // A Failure clears the player content and opens the geo restriction page; any other
            // state lets the router close that page if it applies. collectLatest lets a newer
            // state interrupt handling of an older one.
            geoRestriction.state.collectLatest { geoRestrictionState ->
                if (geoRestrictionState is GeoRestriction.State.Failure) {
                    data.player.setContent(null)
                    router.navigateGeoRestriction()
                } else {
                    router.closeIfNeedGeoRestriction()
                }
            }
        }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        Log.i { "onNewIntent: $intent with activity: $this" }
        // Replaces the stored intent so handleBackPressed's intent.action check sees the newest
        // one.
        setIntent(intent)

        // Deeplink and push handling wait for the graph, just as the launch intent's deeplink does
        // through initNavController.
        lifecycleScope.launchWhenCreated {
            isGraphSet.first { it == true }

            Log.d { "setDeeplinkData" }
            router.setDeeplinkData(intent?.data)

            intent?.let { PushManager.savePushDataIfNeeded(it) }
            // Any exception from push or deeplink handling is caught and dropped; pushes are
            // handled before the deeplink.
            runCatching {
                PushManager.handlePushDataIfNeeded(this@MainActivity)
                router.handleDeeplinkIfNeeded()
            }
        }
    }

    /**
     * Evaluated on every read, so the router sees the configured scheme once the config has
     * loaded.
     */
    private val deeplinkScheme: String
        get() = if (RepoSet.config.isConfigLoaded()) {
            RepoSet.config.baseConfig.deeplinkScheme
        } else {
            // config is not loaded
            ""
        }

    private fun closePip() {
        if (isInPipMode) {
            // The false argument means the task moves back only when this activity is its root.
            moveTaskToBack(false)
        }
    }

    private fun onPipCloseButton() {
        Log.d { "onPipCloseButton" }
        // Clearing the content stops playback when PiP ends with the activity stopped.
        data.player.setContent(null)
    }

    private fun onPipMaximizeButton() {
        Log.d { "onPipMaximizeButton" }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // Any failure while saving state is logged instead of thrown; the menu page ids are stored
        // as null when no menu is loaded.
        kotlin.runCatching {
            super.onSaveInstanceState(outState)

            // put IDs of the menu pages
            outState.putStringArray("menu_page_ids", data.menuState.value?.getPageIds())
        }.onFailure { Log.e(it) { "Failed to save instance state" } }
    }


    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        super.onCreateOptionsMenu(menu)
        // The cast menu is inflated and its media route item is bound to the cast button.
        menuInflater.inflate(R.menu.cast_main_menu, menu)
        CastContextFactory.setUpMediaRouteButton(menu = menu, menuId = R.id.media_route_menu_item)
        return true
    }

    override fun onUserLeaveHint() {
        // Leaving the app is reported to pipHelper, which may enter PiP.
        pipHelper?.onUserLeaveHint()
    }

    override fun onPictureInPictureModeChanged(isInPictureInPictureMode: Boolean, newConfig: Configuration) {
        if (!isInPictureInPictureMode) {
            // When PiP ends with the activity only CREATED, the player content is cleared; when it
            // ends while STARTED, the maximize handler runs; any other state does nothing.
            when (lifecycle.currentState) {
                Lifecycle.State.CREATED -> onPipCloseButton()
                Lifecycle.State.STARTED -> onPipMaximizeButton()
                else -> {
                }
            }
        }
        // Updated after the branch above, so closePip sees the new mode from here on.
        isInPipMode = isInPictureInPictureMode
        pipHelper?.onPictureInPictureModeChanged(isInPictureInPictureMode)
    }

    companion object {
        /**
         * Request code for the notification permission request made in onPostCreate.
         */
        private const val REQUEST_CODE_POST_NOTIFICATIONS = 7
    }
}
