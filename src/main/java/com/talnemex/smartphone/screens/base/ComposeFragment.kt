/*
 * Base fragment that draws its screen with Compose into a view-binding root. initializeView sets
 * the content once: it applies MdcTheme, provides the activity, router, bar heights, theme and
 * orientation as composition locals, registers a back callback, and calls ScaffoldDelegate. By
 * default that builds a Material Scaffold with either a top toolbar or one floating over the
 * content, plus a snackbar host. Subclasses implement Screen, which is composed only while the
 * last observed lifecycle event is ON_RESUME. stateToolbarTitle and composeScope are assigned
 * during the first composition, so they must not be read before setContent has composed.
 */
package com.talnemex.smartphone.screens.base

import android.content.res.Configuration
import android.os.Bundle
import androidx.activity.OnBackPressedCallback
import androidx.activity.compose.LocalOnBackPressedDispatcherOwner
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.MaterialTheme
import androidx.compose.material.ScaffoldState
import androidx.compose.material.Snackbar
import androidx.compose.material.SnackbarHost
import androidx.compose.material.Text
import androidx.compose.material.TopAppBar
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material.icons.filled.Search
import androidx.compose.material.rememberScaffoldState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.compose.ui.res.booleanResource
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.repeatOnLifecycle
import androidx.navigation.fragment.findNavController
import com.google.accompanist.insets.ProvideWindowInsets
import com.google.accompanist.themeadapter.material.MdcTheme
import com.talnemex.common.content.pages.dtos.PageItem
import com.talnemex.common.ui.content.LocalNavigationBarHeightDp
import com.talnemex.common.ui.content.LocalStatusBarHeightDp
import com.talnemex.common.ui.content.observeAsState
import com.talnemex.common.utils.getOnSurfaceHigh
import com.talnemex.libcommonutils.context.isLightTheme
import com.talnemex.mvvm.base.MvvmBaseFragment
import com.talnemex.smartphone.R
import com.talnemex.smartphone.databinding.ComposeViewBinding
import com.talnemex.smartphone.screens.main.MainActivity
import com.talnemex.smartphone.screens.main.Router
import com.talnemex.smartphone.screens.player.compose.LocalActivity
import com.talnemex.smartphone.screens.search.SearchFragmentArgs
import com.talnemex.smartphone.util.composables.CastButton
import kotlinx.coroutines.CoroutineScope
import kotlin.reflect.KClass

/**
 * The binding is always ComposeViewBinding, whose root receives the Compose content; the
 * constructor flags are kept in the properties below.
 */
abstract class ComposeFragment<V : ViewModel>(
    dataClass: KClass<V>,
    dataFactory: (MvvmBaseFragment<ComposeViewBinding, V>.(Bundle) -> V)? = null,
    useStatusBarPadding: Boolean = true,
    fragmentNeedLightStatusbar: Boolean = false,
    resizeContentForLandscape: Boolean = true,
) : MvvmBaseFragment<ComposeViewBinding, V>(
    dataClass,
    dataFactory,
    ComposeViewBinding::inflate,
    false
) {
    /**
     * When true, the Scaffold gets top padding equal to the status bar height.
     */
    private val useStatusBarPadding: Boolean = useStatusBarPadding
    /**
     * Requests light status bar controls and light toolbar content, except in landscape while
     * landscape resizing is on.
     */
    private val fragmentNeedLightStatusbar: Boolean = fragmentNeedLightStatusbar
    /**
     * In landscape this narrows the content to 60% of the width and sets LocalHasToolbar to true.
     */
    internal val resizeContentForLandscape: Boolean = resizeContentForLandscape

    /**
     * Assigned inside setContent, so reading it before the first composition throws
     * UninitializedPropertyAccessException; TopToolbar shows it whenever it is not blank.
     */
    lateinit var stateToolbarTitle: MutableState<String>
        private set

    /**
     * Scope of the composition; it is cancelled when the composition is disposed, which happens
     * when the view lifecycle is destroyed.
     */
    lateinit var composeScope: CoroutineScope
        private set

    /**
     * Snapshot state: setting it to false recomposes the Scaffold and hides both the top and the
     * floating toolbar.
     */
    protected val showToolbar = mutableStateOf(true)

    /**
     * Held in snapshot state so a subclass can replace it; BackHandler and the toolbar back arrow
     * both call the current value.
     */
    var onBackPressed: () -> Unit by mutableStateOf({
        goBack()
    })

    override fun initializeView(savedInstanceState: Bundle?) {
        // No content is set when the delegated activity is null, i.e. there is no created
        // MainActivity host.
        val activity = activity ?: return
        val viewRoot = binding.root
        // Keeps the composition through window detach and disposes it only when the fragment's
        // view lifecycle is destroyed.
        viewRoot.setViewCompositionStrategy(
            ViewCompositionStrategy.DisposeOnLifecycleDestroyed(viewLifecycleOwner)
        )
        viewRoot.setContent {
            // Reassigned on every recomposition of this lambda, but remember returns the same
            // objects, so earlier holders keep a valid reference.
            composeScope = rememberCoroutineScope()
            stateToolbarTitle = remember { mutableStateOf("") }

            // Counts entries into RESUMED: repeatOnLifecycle runs its block each time the view
            // lifecycle reaches RESUMED, so the count is 1 after the first resume, 2 after coming
            // back from another screen, and so on.
            val resumeCount = remember { mutableIntStateOf(0) }

            // Keyed on Unit, so the collector starts once and lives as long as the composition.
            LaunchedEffect(Unit) {
                viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.RESUMED) {
                    resumeCount.intValue++
                }
            }

            // Re-registers the callback after every resume so it stays on top of the dispatcher
            BackHandler(resumeCount.intValue, onBack = onBackPressed)

            // Colors, typography and shapes are read from the current Android theme; setTextColors
            // false leaves text colors to the Material palette.
            MdcTheme(
                readColors = true,
                readTypography = true,
                readShapes = true,
                setTextColors = false,
                setDefaultFontFamily = true
            ) {
                // Heights come from the activity's flows in pixels and are converted with the
                // current density, e.g. 72 px at density 3.0 gives 24 dp.
                val statusBarHeightDp = with(LocalDensity.current) {
                    activity.systemUiHandler.statusBarHeightPx.collectAsState().value.toDp()
                }
                val navigationBarHeightDp = with(LocalDensity.current) {
                    activity.systemUiHandler.navigationBarHeightPx.collectAsState().value.toDp()
                }
                // Providing LocalRouter reads the router property, which throws if the host
                // activity is gone at that moment.
                CompositionLocalProvider(
                    LocalActivity provides activity,
                    LocalRouter provides router,
                    LocalStatusBarHeightDp provides statusBarHeightDp,
                    LocalNavigationBarHeightDp provides navigationBarHeightDp,
                    LocalIsLightTheme provides LocalContext.current.isLightTheme,
                    LocalIsLandscape provides (LocalConfiguration.current.orientation == Configuration.ORIENTATION_LANDSCAPE)
                ) {
                    ProvideWindowInsets {
                        ScaffoldDelegate()
                    }
                }
            }
        }
    }

    /**
     * Registers an OnBackPressedCallback with the composition's dispatcher for the current
     * lifecycle owner. The callback object is created once, and the dispatcher asks the most
     * recently added enabled callback first, so changing recreateKey removes it and adds it again
     * to put it back on top.
     */
    @Composable
    private fun BackHandler(
        recreateKey: Any? = null,
        enabled: Boolean = true,
        onBack: () -> Unit
    ) {
        // Lets the single callback call the latest onBack without being registered again.
        val currentOnBack by rememberUpdatedState(onBack)
        val backCallback = remember {
            object : OnBackPressedCallback(enabled) {
                override fun handleOnBackPressed() {
                    currentOnBack()
                }
            }
        }
        // Runs after each successful composition, keeping isEnabled in step with enabled; the
        // constructor only sees the first value.
        SideEffect {
            backCallback.isEnabled = enabled
        }
        // Throws IllegalStateException when no dispatcher owner is provided.
        val backDispatcher = checkNotNull(LocalOnBackPressedDispatcherOwner.current) {
            "No OnBackPressedDispatcherOwner was provided via LocalOnBackPressedDispatcherOwner"
        }.onBackPressedDispatcher
        val lifecycleOwner = LocalLifecycleOwner.current
        DisposableEffect(lifecycleOwner, backDispatcher, recreateKey) {
            // Binding to the lifecycle owner means the callback is active only while that owner is
            // at least STARTED.
            backDispatcher.addCallback(lifecycleOwner, backCallback)
            onDispose {
                backCallback.remove()
            }
        }
    }

    /**
     * Override point for subclasses that need to call Scaffold with other arguments or wrap it.
     */
    @Composable
    protected open fun ScaffoldDelegate() {
        Scaffold()
    }

    /**
     * No-op override of the base hook; the view is built in initializeView.
     */
    override fun onViewLifecycleCreated() = Unit

    /**
     * When isTopBarFloating is true the toolbar leaves the Scaffold's topBar slot and is drawn
     * over the content, below the status bar.
     */
    @Composable
    protected open fun Scaffold(
        modifier: Modifier = Modifier,
        isTopBarFloating: Boolean = false,
        floatingActionButton: @Composable () -> Unit = {}
    ) {
        val isLandscape = LocalIsLandscape.current
        val scaffoldState: ScaffoldState = rememberScaffoldState()
        // Content takes only a part of the width in landscape
        val screenPercentage = remember(isLandscape) {
            if (resizeContentForLandscape && isLandscape) 0.6F else 1F
        }

        // Remembered per orientation, and writes the activity's forceLightControlsOnStatusBar as a
        // side effect of composing. With fragmentNeedLightStatusbar true and resizing on, portrait
        // gives true and landscape false; with resizing off it is true in both.
        val forceLightOnToolbar = remember(isLandscape) {
            val forceLight = fragmentNeedLightStatusbar && (!isLandscape || !resizeContentForLandscape)
            activity?.systemUiHandler?.forceLightControlsOnStatusBar?.value = forceLight
            forceLight
        }

        // Latest lifecycle event of the view's lifecycle owner, exposed as Compose state through
        // observeAsState, used to gate Screen.
        val lifecycleEvent by LocalLifecycleOwner.current.lifecycle.observeAsState()
        // Fully qualified to reach Material's Scaffold rather than this class's own Scaffold
        // method.
        androidx.compose.material.Scaffold(
            scaffoldState = scaffoldState,
            topBar = {
                if (showToolbar.value && !isTopBarFloating) {
                    TopToolbar(scaffoldState, forceLight = forceLightOnToolbar)
                }
            },
            snackbarHost = {
                SnackbarHost(it) { data ->
                    Snackbar(
                        snackbarData = data,
                        contentColor = Color.Black
                    )
                }
            },
            floatingActionButton = floatingActionButton,
            modifier = if (useStatusBarPadding) modifier.padding(top = LocalStatusBarHeightDp.current) else modifier
        ) {
            // The outer box fills the body and centres horizontally, so the 60% landscape column
            // sits in the middle.
            Box(
                modifier = Modifier.fillMaxSize(),
                contentAlignment = Alignment.TopCenter
            ) {
                Box(
                    modifier = Modifier.fillMaxWidth(screenPercentage),
                    contentAlignment = Alignment.TopStart
                ) {
                    // LocalHasToolbar does not read showToolbar; it is true only in landscape with
                    // resizing on.
                    CompositionLocalProvider(
                        LocalHasToolbar provides (resizeContentForLandscape && LocalIsLandscape.current)
                    ) {
                        // Any later event such as ON_PAUSE removes Screen from the composition, so
                        // its remembered state is lost and rebuilt on the next ON_RESUME.
                        if (lifecycleEvent == Lifecycle.Event.ON_RESUME) {
                            Screen(scaffoldState)
                        }
                    }
                }
                // Drawn after the content box, so it sits above the content.
                if (showToolbar.value && isTopBarFloating) {
                    FloatingToolbar(
                        scaffoldState,
                        modifier = Modifier.padding(top = LocalStatusBarHeightDp.current),
                        forceLight = forceLightOnToolbar
                    )
                }
            }
        }
    }

    /**
     * Shared app bar: a back arrow only when the nav stack has a previous entry, a search button
     * when the resource flag is set, and a cast button.
     */
    @Composable
    protected fun Toolbar(
        modifier: Modifier = Modifier,
        backgroundColor: Color = Color.Transparent,
        forceLight: Boolean = false,
        title: @Composable () -> Unit
    ) {

        // forceLight switches the icon and content color to the light color; the TopToolbar title
        // sets its own color.
        val contentColor =
            if (forceLight) colorResource(R.color.light) else MaterialTheme.colors.getOnSurfaceHigh()
        TopAppBar(
            title = title,
            modifier = modifier
                .fillMaxWidth()
                .wrapContentHeight(),
            navigationIcon = {
                if (canGoBack()) {
                    // Calls onBackPressed instead of goBack, so a replaced handler also applies to
                    // the arrow.
                    IconButton(
                        onClick = { onBackPressed() }
                    ) {
                        Icon(Icons.Filled.ArrowBack, contentDescription = null)
                    }
                }
            },
            actions = {
                if (booleanResource(id = R.bool.search_in_toolbar)) {
                    SearchButton()
                }
                CastButton(forceLight)
            },
            backgroundColor = backgroundColor,
            contentColor = contentColor,
            elevation = 0.dp
        )
    }

    /**
     * Transparent, untitled toolbar that Scaffold places over the content when isTopBarFloating is
     * true.
     */
    @Composable
    protected open fun FloatingToolbar(
        scaffoldState: ScaffoldState,
        modifier: Modifier = Modifier,
        forceLight: Boolean = false,
    ) {
        Toolbar(
            modifier = modifier,
            backgroundColor = Color.Transparent,
            forceLight = forceLight,
            title = {}
        )
    }

    /**
     * Toolbar for the Scaffold's topBar slot; shows stateToolbarTitle on one ellipsized line, and
     * no title when it is blank.
     */
    @Composable
    protected open fun TopToolbar(
        scaffoldState: ScaffoldState,
        modifier: Modifier = Modifier,
        forceLight: Boolean = false,
    ) {
        Toolbar(
            modifier = modifier,
            backgroundColor = Color.Transparent,
            forceLight = forceLight,
        ) {
            if (stateToolbarTitle.value.isNotBlank()) {
                Text(
                    text = stateToolbarTitle.value,
                    color = MaterialTheme.colors.getOnSurfaceHigh(),
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1,
                    style = MaterialTheme.typography.h6,
                )
            }
        }
    }

    @Composable
    private fun SearchButton() {
        // Opens search with the id of the first Search page in the activity's menu state, or a
        // null id when none is found; the nav options come from Router.createNavOptionsWithPopTo
        // for the same destination.
        IconButton(onClick = {
            val pageSearch = activity?.data?.menuState?.value?.pages?.find { it is PageItem.Search }
            findNavController().navigate(
                R.id.destinationSearchFragment, SearchFragmentArgs(pageId = pageSearch?.id).toBundle(),
                Router.createNavOptionsWithPopTo(R.id.destinationSearchFragment)
            )
        }) {
            Icon(Icons.Filled.Search, null, tint = MaterialTheme.colors.onSurface)
        }
    }

    /**
     * Subclass content; receives the scaffold state, for example to show snackbars, and is
     * composed only while resumed.
     */
    @Composable
    protected abstract fun Screen(scaffoldState: ScaffoldState)

    /**
     * Resolved again on each read, so it becomes null when the host is gone.
     */
    val activity: MainActivity? by ActivityDelegate

    /**
     * Throws IllegalStateException when there is no created MainActivity host.
     */
    val router: Router
        get() = activity?.router ?: error("No Activity for Router")
}
