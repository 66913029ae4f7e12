/*
 * Base fragment for the app's screens, layered on MvvmBaseFragment, that adds toolbar setup,
 * system-bar insets, a shared loading indicator and menu items for the account avatar and search.
 * The view-lifecycle setup sets up the toolbar and starts collectors for the loading flag and the
 * user profile. Each resume re-syncs the progress view and the back button, and each pause hides
 * the progress view. Subclasses opt in by overriding toolbar, loading, showToolbar and
 * useStatusBarPadding.
 */
package com.talnemex.smartphone.screens.base

import android.os.Bundle
import android.os.SystemClock
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import androidx.appcompat.widget.Toolbar
import androidx.compose.ui.platform.ComposeView
import androidx.core.content.ContextCompat
import androidx.core.graphics.Insets
import androidx.core.view.WindowInsetsCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.flowWithLifecycle
import androidx.navigation.fragment.findNavController
import androidx.viewbinding.ViewBinding

import com.talnemex.common.api.UserInfo
import com.talnemex.common.utils.isCurrentDestinationAtTop
import com.talnemex.common.utils.stateFlow
import com.talnemex.common.widgets.AvatarView
import com.talnemex.kotlin.extensions.view.doOnApplyWindowInsets
import com.talnemex.kotlin.extensions.view.hideKeyboard
import com.talnemex.kotlin.extensions.view.setSomePaddings
import com.talnemex.mvvm.base.MvvmBaseFragment
import com.talnemex.smartphone.NavigationGraphDirections
import com.talnemex.smartphone.R
import com.talnemex.smartphone.screens.main.MainActivity
import com.talnemex.smartphone.screens.main.Router
import com.talnemex.smartphone.screens.search.SearchFragmentArgs
import com.talnemex.smartphone.util.view.childrenRecursiveSequence

import kotlin.reflect.KClass

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

/**
 * When the base class passes a null container, the binding factory receives a new FrameLayout
 * built from the inflater's context, so subclasses' binding factories always get a non-null
 * parent.
 */
abstract class MvvmDiFragment<T : ViewBinding, V : ViewModel>(
    createViewBinding: (LayoutInflater, ViewGroup, Boolean) -> T,
    dataClass: KClass<V>,
    createViewModel: (MvvmBaseFragment<T, V>.(Bundle) -> V)? = null,
    private val fragmentNeedLightStatusbar: Boolean = false,
    keepState: Boolean = false,
    retainState: Boolean = true,
) : MvvmBaseFragment<T, V>(dataClass, createViewModel, { inflater, container, attach -> createViewBinding(inflater, container ?: FrameLayout(inflater.context), attach) }, retainState, keepState) {

    val activity: MainActivity? by ActivityDelegate
    // The !! throws a NullPointerException whenever activity is null, such as before attach or
    // after detach.
    val router: Router get() = activity?.router!!

    protected open val showToolbar: Boolean = true

    protected open val useStatusBarPadding: Boolean = true

    /**
     * Collects this flow in the view's scope while the fragment is resumed, restarting on each
     * resume.
     */
    fun <F> Flow<F>.collectWhenResumed(action: suspend (F) -> Unit) {
        viewScope.launch {
            flowWithLifecycle(viewLifecycleOwner.lifecycle, Lifecycle.State.RESUMED).collect { action(it) }
        }
    }

    // Subclasses override this to drive the activity's shared progress view through onStartLoading
    // and onFinishLoading.
    protected open val loading: StateFlow<Boolean> = stateFlow(false)

    protected open fun onInsetsUpdate(systemInsets: Insets) {
        // Only the top system-bar inset is applied. When useStatusBarPadding is false, this method
        // applies no padding.
        if (useStatusBarPadding) binding.root.setSomePaddings(top = systemInsets.top)
    }

    override fun initializeView(savedInstanceState: Bundle?) {
        // Registered on each view creation, so every later insets dispatch on the root reaches
        // onInsetsUpdate with the system-bar insets.
        binding.root.doOnApplyWindowInsets { _, windowInsets, _ ->
            val systemInsets = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars())
            onInsetsUpdate(systemInsets)
        }
    }

    private fun setupToolbar(toolbar: Toolbar) {
        if (showToolbar) {
            setHasOptionsMenu(true)
            // A null title is replaced with an empty string before the toolbar becomes the action
            // bar.
            if (toolbar.title == null) toolbar.title = ""
            activity?.setSupportActionBar(toolbar)
            activity?.supportActionBar?.apply {
                setDisplayShowTitleEnabled(true)
            }
            // This pads the toolbar property, not the argument. The only caller passes the value
            // of that same property.
            this.toolbar?.setSomePaddings(end = toolbar.resources.getDimensionPixelOffset(R.dimen.margin_small))
        } else {
            // A hidden toolbar never calls setHasOptionsMenu, so this fragment adds no menu
            // through it.
            toolbar.visibility = View.GONE
        }
    }

    override fun onViewLifecycleCreated() {
        toolbar?.let { setupToolbar(it) }

        viewScope.launch {
            // Uses the fragment's lifecycle at RESUMED, so loading changes while paused are not
            // shown. onResume applies the current value directly.
            loading.flowWithLifecycle(lifecycle, Lifecycle.State.RESUMED).collectLatest {
                if (it) onStartLoading() else onFinishLoading()
            }
        }

        viewScope.launch {
            // Each profile emission while resumed refreshes the avatar inside the toolbar layout,
            // if the toolbar has one.
            UserInfo.profileFlow.flowWithLifecycle(lifecycle, Lifecycle.State.RESUMED).collectLatest {
                toolbar?.findViewById<AvatarView>(R.id.avatar)?.setAvatar(it)
            }
        }
    }

    override fun onStart() {
        super.onStart()
        activity?.systemUiHandler?.apply {
            // Set on every start, so the fragment now visible applies its own preference over the
            // one left by the previous fragment.
            forceLightControlsOnStatusBar.value = fragmentNeedLightStatusbar
        }
    }

    private fun setupHomeButton() {
        // Show back button. If fragment is root at this moment we also need to hide it.
        activity?.supportActionBar?.apply {
            // Both flags follow canGoBack(), so the up arrow disappears when there is nowhere to
            // return.
            setDisplayHomeAsUpEnabled(canGoBack())
            setHomeButtonEnabled(canGoBack())
        }
        setNavigationIconIfPossible()
    }

    private fun setNavigationIconIfPossible() {
        toolbar?.apply {
            // The back icon is shown only when the current destination is not at the top and
            // canGoBack() is true. Otherwise the icon is cleared.
            if (!findNavController().isCurrentDestinationAtTop() && canGoBack()) {
                context?.let { context ->
                    navigationIcon = ContextCompat.getDrawable(context, R.drawable.ic_toolbar_back)
                }
                setNavigationOnClickListener {
                    // The back press goes through the activity's dispatcher so that registered
                    // callbacks run. goBack() is used only when there is no activity.
                    activity?.onBackPressedDispatcher?.onBackPressed() ?: goBack()
                }
            } else {
                navigationIcon = null
            }
        }
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        // The avatar item is added only on top destinations. The findItem check prevents inflating
        // the menu twice when the item is already present.
        if (findNavController().isCurrentDestinationAtTop()) {
            if (menu.findItem(R.id.avatarItem) == null) {
                inflater.inflate(R.menu.default_menu, menu)
                menu.findItem(R.id.avatarItem)?.apply {
                    actionView?.apply {
                        findViewById<AvatarView>(R.id.avatar)?.apply {
                            // Ignore repeated clicks within a short interval
                            var lastClickTime = 0L
                            setOnClickListener {
                                // Example: a click at 1000 ms followed by one at 1300 ms gives 300
                                // < 400, so the second is ignored. A click at 1450 ms passes. The
                                // first click passes once elapsedRealtime exceeds 400 ms.
                                if (SystemClock.elapsedRealtime() - lastClickTime < 400L) return@setOnClickListener
                                lastClickTime = SystemClock.elapsedRealtime()
                                findNavController().navigate(NavigationGraphDirections.actionAccount())
                            }
                            setAvatar(UserInfo.profile)
                        }
                        setSomePaddings(
                            start = resources.getDimensionPixelOffset(R.dimen.text_padding),
                            end = resources.getDimensionPixelOffset(R.dimen.text_padding)
                        )
                    }
                }
            }
        }

        // Search is added only when the resource flag is true and the menu has no searchItem yet.
        if (resources.getBoolean(R.bool.search_in_toolbar)
            && menu.findItem(R.id.searchItem) == null
        ) {
            // No default search item in menu. Add own from R.menu.search_menu file
            inflater.inflate(R.menu.search_menu, menu)
            menu.findItem(R.id.searchItem).setOnMenuItemClickListener {
                // The current search page id may be null, and it is passed to SearchFragmentArgs
                // as it is.
                val searchPage = activity?.data?.menuState?.value?.searchPage
                findNavController().navigate(
                    R.id.destinationSearchFragment,
                    SearchFragmentArgs(searchPage?.id).toBundle(),
                    Router.createNavOptionsWithPopTo(R.id.destinationSearchFragment)
                )
                // Returning true marks the click as handled.
                true
            }
        }
        super.onCreateOptionsMenu(menu, inflater)
    }

    override fun onResume() {
        super.onResume()
        // onPause hides the progress view, so resuming restores it from the current loading value.
        if (loading.value) onStartLoading() else onFinishLoading()
        // Recomputed on every resume because the back stack may have changed while this fragment
        // was paused.
        setupHomeButton()
    }

    // Treats a nullable state flow as a one-shot event channel. A non-null value runs action once
    // and is then reset to null, so a later resume does not deliver it again. The resulting null
    // emission is skipped.
    protected fun <T> MutableStateFlow<T?>.collectAsEvent(action: (event: T) -> Unit) {
        viewScope.launch {
            this@collectAsEvent.flowWithLifecycle(lifecycle, Lifecycle.State.RESUMED).collectLatest {
                if (it != null) {
                    action(it)
                    this@collectAsEvent.value = null
                }
            }
        }
    }

    override fun onPause() {
        // The progress view is hidden before the base pause so that leaving the screen never
        // leaves it visible.
        onFinishLoading()
        super.onPause()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Only the home/up item is handled here. Other items return false so that other handlers
        // can process them.
        return if (item.itemId == android.R.id.home) {
            goBack()
            true
        } else
            false
    }

    override fun onDestroyView() {
        // Below, the matching ComposeViews are copied to a list before disposal because
        // removeAllViews changes the hierarchy being walked.
        super.onDestroyView()
        // Release Compose views left in the hierarchy, with the compositions that list items keep past a detach
        binding.root.childrenRecursiveSequence()
            .filterIsInstance<ComposeView>().toList().forEach { it.disposeComposition(); it.removeAllViews() }
    }

    // The default null skips toolbar setup, avatar updates and the back icon. Subclasses return
    // their toolbar to enable these.
    protected open val toolbar: Toolbar?
        get() = null

    protected fun onStartLoading() {
        // The keyboard is hidden whenever loading starts.
        view?.hideKeyboard()
        // activityProgress is looked up in the activity's layout, so every fragment shows and
        // hides the same view.
        activity?.findViewById<View>(R.id.activityProgress)?.visibility = View.VISIBLE
    }

    protected fun onFinishLoading() {
        activity?.findViewById<View>(R.id.activityProgress)?.visibility = View.GONE
    }
}
