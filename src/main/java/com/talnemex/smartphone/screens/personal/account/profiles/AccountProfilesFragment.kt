/*
 * Shows the account's profiles in a vertical list inside a parent ViewPager2, where the user can
 * switch to a profile, edit one, create a new one or pull to refresh. initializeView sets up the
 * list, its touch and scroll listeners and the click handlers. onViewLifecycleCreated subscribes
 * to the flows on data and sends loading, fatal-error and add-profile state through one
 * renderFlags lambda, so visibility is always worked out from all three together. onResume reloads
 * the profiles and onPause turns paging in the parent pager back on. In who-is-watching mode,
 * picking another profile shows a loading overlay and waits for UserInfo.profileChangedEvent
 * before going back, and a switch error cancels that wait.
 */
package com.talnemex.smartphone.screens.personal.account.profiles

import android.graphics.PointF
import android.os.Bundle
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import androidx.core.view.isVisible
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.flowWithLifecycle
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.talnemex.common.api.UserInfo
import com.talnemex.common.features.viewmodels.personal.AccountProfilesViewModel
import com.talnemex.common.users.profiles.items.ProfileItem
import com.talnemex.common.users.security.PinManager
import com.talnemex.common.utils.ViewBindingViewHolder
import com.talnemex.difflist.DiffAdapter
import com.talnemex.kotlin.extensions.recyclerview.disableDefaultChangeAnimation
import com.talnemex.kotlin.extensions.view.findViewByIdInParents
import com.talnemex.libcommonutils.context.getDefaultColor
import com.talnemex.smartphone.R
import com.talnemex.smartphone.databinding.FragmentAccountProfilesBinding
import com.talnemex.smartphone.databinding.ItemProfileBinding
import com.talnemex.smartphone.screens.base.MvvmDiFragment
import com.talnemex.smartphone.screens.base.goBack
import com.talnemex.smartphone.screens.common.runWithPinCheck
import com.talnemex.smartphone.util.view.attachBottomContentPadding
import com.talnemex.smartphone.util.view.colorAttr
import kotlin.math.abs
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * The view model is built from the navigation bundle, so whoIsWatching is fixed for the view
 * model's lifetime and the rest of the class reads it through data.
 */
class AccountProfilesFragment :
    MvvmDiFragment<FragmentAccountProfilesBinding, AccountProfilesViewModel>(
        FragmentAccountProfilesBinding::inflate,
        AccountProfilesViewModel::class,
        { bundle ->
            AccountProfilesViewModel(whoIsWatching = AccountProfilesFragmentArgs.fromBundle(bundle).whoIsWatching)
        }
    ) {

    // Status-bar padding is used only in who-is-watching mode.
    override val useStatusBarPadding: Boolean
        get() = data.whoIsWatching

    // Each ProfileItem row gets a holder whose row tap calls switchProfile and whose edit tap
    // opens the edit screen with the same whoIsWatching flag; onEdit is never null here, so every
    // row shows its edit button.
    internal val profileAdapter: DiffAdapter by lazy {
        DiffAdapter.create {
            register<ProfileItem>(R.layout.item_profile) {
                AccountProfilesViewHolder(
                    it,
                    ::switchProfile,
                    onEdit = { item ->
                        findNavController().navigate(
                            AccountProfilesFragmentDirections.toEditProfileFragment(
                                profile = item,
                                whoIsWatching = data.whoIsWatching
                            )
                        )
                    }
                )
            }
        }
    }

    // Set by walking up from the root; it stays null when no ancestor with that id is a
    // ViewPager2, and every pager call below then does nothing through ?.
    private var parentViewPager: ViewPager2? = null
    // The last list handed to the adapter, so an equal list emitted again skips showItems.
    internal var lastProfiles: List<ProfileItem> = emptyList()
    // The collector waiting for a profile change; it is cancelled before a new one starts and on a
    // switch error, so at most one runs.
    private var profileChangedJob: Job? = null

    override fun initializeView(savedInstanceState: Bundle?) {
        super.initializeView(savedInstanceState)
        binding.apply {
            parentViewPager = root.findViewByIdInParents(R.id.accountViewPager) as? ViewPager2
            accountProfilesRecycler.apply {
                disableDefaultChangeAnimation()
                layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
                adapter = profileAdapter
                setHasFixedSize(true)
                attachBottomContentPadding()

                // When the list fits on screen no start point is recorded, so the list never
                // blocks a horizontal swipe of the pager.
                val canScroll: (RecyclerView) -> Boolean = { recyclerView ->
                    recyclerView.canScrollVertically(-1) ||
                            recyclerView.canScrollVertically(1)
                }

                // Locks the parent pager while the list is dragged vertically
                addOnItemTouchListener(object : RecyclerView.SimpleOnItemTouchListener() {
                    // Non-null only from an ACTION_DOWN on a scrollable list until the first move
                    // past 10 px, so the lock decision is made once per gesture.
                    private var startPoint: PointF? = null
                    override fun onInterceptTouchEvent(rv: RecyclerView, e: MotionEvent): Boolean {
                        when (e.action) {
                            MotionEvent.ACTION_DOWN -> {
                                // Each gesture starts with the pager enabled, so a lock from the
                                // previous drag does not carry over.
                                parentViewPager?.setUserInputEnabled(true)
                                startPoint = if (canScroll(rv)) PointF(e.x, e.y) else null
                            }
                            MotionEvent.ACTION_UP -> {
                                parentViewPager?.setUserInputEnabled(true)
                                startPoint = null
                            }
                            MotionEvent.ACTION_MOVE -> startPoint?.let {
                                val deltaX = abs(e.x - it.x)
                                val deltaY = abs(e.y - it.y)

                                // Example: a move of dx=4, dy=12 passes the 10 px threshold and is
                                // mostly vertical, so paging is disabled; dx=15, dy=3 leaves it
                                // enabled; in both cases startPoint is cleared.
                                if (deltaX > 10f || deltaY > 10f) {
                                    if (deltaY > deltaX) {
                                        parentViewPager?.setUserInputEnabled(false)
                                    }
                                    startPoint = null
                                }
                            }
                        }
                        // The listener never intercepts, so the list and its rows still receive
                        // every event.
                        return false
                    }
                })
                // Pull-to-refresh is enabled only while the list is at its top, meaning it cannot
                // scroll up any further.
                addOnScrollListener(object : RecyclerView.OnScrollListener() {
                    // Caches the last value so that onScrolled touches the refresh layout only
                    // when the value changes.
                    var canSwipe = false
                    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                        canSwipe = !recyclerView.canScrollVertically(-1)
                        binding.accountProfilesSwipeRefresh.isEnabled = canSwipe
                    }

                    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                        val newCanSwipe = !recyclerView.canScrollVertically(-1)
                        if (newCanSwipe != canSwipe) {
                            canSwipe = newCanSwipe
                            binding.accountProfilesSwipeRefresh.isEnabled = newCanSwipe
                        }
                    }
                })
            }

            // Shared by every call of the listener below, so a tap less than 400 ms after the last
            // accepted one is dropped: taps at t=1000, 1300 and 1400 ms navigate, are ignored and
            // navigate.
            var lastTimeClick = 0L
            accountProfilesCreateNew.setOnClickListener {
                val now = SystemClock.elapsedRealtime()
                if (now - lastTimeClick >= 400L) {
                    lastTimeClick = SystemClock.elapsedRealtime()
                    findNavController().navigate(
                        AccountProfilesFragmentDirections.toEditProfileFragment(
                            whoIsWatching = data.whoIsWatching
                        )
                    )
                }
            }
            accountProfilesSwipeRefresh.setOnRefreshListener {
                // If no reload starts, the spinner that the pull gesture turned on is stopped here
                // at once.
                val isStarted = data.reloadProfiles(false)
                if (!isStarted) {
                    accountProfilesSwipeRefresh.isRefreshing = false
                }
            }
        }
    }

    override fun onViewLifecycleCreated() {
        super.onViewLifecycleCreated()

        binding.apply {
            // The title is shown only in who-is-watching mode.
            title.isVisible = data.whoIsWatching

            // Reads the current value of all three state flows each time, so any collector can
            // call it. Example: loading=false with a fatal error shows the error and retry views
            // and hides the list and the create button; while loading, all four are hidden.
            val renderFlags = {
                val isLoadingProfiles = data.loading.value
                val isFatalError = data.fatalError.value != null
                accountProfilesFatalError.isVisible = isFatalError && !isLoadingProfiles
                accountProfilesRetry.isVisible = isFatalError && !isLoadingProfiles
                accountProfilesRecycler.isVisible = !isFatalError && !isLoadingProfiles
                accountProfilesCreateNew.isVisible =
                    data.addProfileVisible.value && !isFatalError && !isLoadingProfiles
            }

            data.eventFinished.collectWhenResumed {
                // The spinner is stopped when a reload finishes.
                accountProfilesSwipeRefresh.isRefreshing = false
            }

            data.eventSwitchError.collectWhenResumed {
                // A failed switch redraws the create button by the rendering rule, stops waiting
                // for the profile change and hides the loading overlay shown when it began.
                profileChangedJob?.cancel()
                renderFlags()
                accountProfilesLoading.isVisible = false
            }
            data.addProfileVisible.collectWhenResumed {
                renderFlags()
            }
            data.profiles.collectWhenResumed {
                // With a single profile there is nobody to ask who is watching.
                if (data.whoIsWatching && it.size == 1) goBack()
                // The lists are compared by equality, so a list with the same items does not
                // redraw the adapter.
                if (it != lastProfiles) {
                    lastProfiles = it
                    profileAdapter.showItems(it)
                }
            }
            data.loading.collectWhenResumed {
                renderFlags()
                // The spinner follows loading, so it also shows for the reload that onResume
                // starts.
                accountProfilesSwipeRefresh.isRefreshing = it
            }
            data.fatalError.collectWhenResumed {
                renderFlags()
            }
        }
    }

    override fun onPause() {
        super.onPause()
        // Turns paging back on after leaving the screen, in case a vertical drag had locked it.
        parentViewPager?.setUserInputEnabled(true)
    }

    override fun onResume() {
        super.onResume()
        // Profiles are reloaded on every resume; the returned flag is not used here.
        data.reloadProfiles(true)
    }

    // There are three paths. In who-is-watching mode, tapping the current profile goes straight
    // back with no PIN check. Tapping another profile runs a PIN check, shows the overlay and
    // waits for the change event. Outside that mode the PIN check is followed only by the switch,
    // and the screen stays open.
    internal fun switchProfile(item: ProfileItem) {
        if (data.whoIsWatching) {
            if (UserInfo.profile?.id != item.id) {
                runWithPinCheck(PinManager.PinCheckReason.ChangeProfile(item)) {
                    binding.accountProfilesLoading.isVisible = true
                    profileChangedJob?.cancel()
                    // The collector is started before data.switchProfile, so it is already
                    // collecting when the switch begins; flowWithLifecycle collects only while the
                    // view lifecycle is at least STARTED.
                    profileChangedJob = viewScope.launch {
                        UserInfo.profileChangedEvent
                            .flowWithLifecycle(viewLifecycleOwner.lifecycle, Lifecycle.State.STARTED)
                            .collect { goBack() }
                    }
                    data.switchProfile(item)
                }
            } else {
                goBack()
            }
        } else {
            runWithPinCheck(PinManager.PinCheckReason.ChangeProfile(item)) {
                data.switchProfile(item)
            }
        }
    }

    // A row tap is handed to the base class as itemClick, and the edit button has its own
    // listener.
    private class AccountProfilesViewHolder(
        itemView: View,
        action: (item: ProfileItem) -> Unit,
        private val onEdit: ((ProfileItem) -> Unit)?,
    ) : ViewBindingViewHolder<ItemProfileBinding, ProfileItem>(
        binding = ItemProfileBinding.bind(itemView), itemClick = action
    ) {
        override fun bind(item: ProfileItem) {
            binding.apply {
                profileAvatar.apply {
                    // The current profile gets a framed avatar and a label in colorPrimary, while
                    // the others get the high-emphasis on-surface color.
                    applyFrame = item.isCurrent
                    setAvatar(item)
                }
                profileLabel.apply {
                    text = item.nameOrUsername
                    setTextColor(
                        if (item.isCurrent) context.colorAttr(R.attr.colorPrimary)
                        else context.getDefaultColor(R.color.on_surface_emphasis_high)
                    )
                }
                // The badge is shown only for the account creator.
                profileMainLabel.isVisible = item.isAccountCreator

                profileEdit.isVisible = onEdit != null
                // Uses the same 400 ms tap filter as the create button, with the time held by the
                // listener set up in this bind call.
                var lastTimeClick = 0L
                profileEdit.setOnClickListener {
                    val now = SystemClock.elapsedRealtime()
                    if (now - lastTimeClick >= 400L) {
                        lastTimeClick = SystemClock.elapsedRealtime()
                        onEdit?.invoke(item)
                    }
                }
            }
        }
    }

    companion object
}
