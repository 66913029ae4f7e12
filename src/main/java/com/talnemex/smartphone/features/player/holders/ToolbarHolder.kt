/*
 * Keeps a player toolbar in step with the overlay state. The init block adds the scale, cast and
 * options menu items in that order and routes their clicks to onToolbarEvent. update() then stores
 * the latest overlay state, sets the titles and navigation icon, toggles the scale item and
 * rebuilds the options item only when its list changes. updateFullscreen() records the mode that
 * the next update() uses for the scale item, and the navigation listener reads the state stored by
 * update().
 */
package com.talnemex.smartphone.features.player.holders

import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.widget.ImageView
import androidx.appcompat.widget.Toolbar
import androidx.core.view.MenuItemCompat
import androidx.mediarouter.app.MediaRouteActionProvider
import com.talnemex.common.player.states.PlayerControllerState
import com.talnemex.eventbasedplayer.state.PlayerScaleType
import com.talnemex.smartphone.R
import com.talnemex.smartphone.features.mediaroute.CastContextFactory
import com.talnemex.smartphone.features.player.items.Option
import com.talnemex.smartphone.features.player.items.PlayerOptionsListState
import com.talnemex.smartphone.features.player.state.ControlsUiModeState
import com.talnemex.smartphone.features.player.state.NavigationButtonMode
import com.talnemex.smartphone.features.player.state.PlayerOverlayScreenState

/**
 * Holds the player toolbar with its scale, cast and options menu items.
 */
class ToolbarHolder(
    private val toolbar: Toolbar,
    private val isChromecastEnabled: Boolean,
    private val onToolbarEvent: (PlayerUiEvent.ControlsEvent) -> Unit,
    private val isAudioPlayer: Boolean,
    private val inflater: LayoutInflater,
) {
    private val aspectIcon: MenuItem
    private val chromecastIcon: MenuItem
    private val optionsIcon: MenuItem

    private var title: String? = null
    private var subtitle: String? = null
    private var aspectImage: ImageView? = null
    /**
     * Last grid option list applied to the options item, compared by list equality so that an
     * unchanged list skips rewiring its icon and click handlers.
     */
    private var lastOptions: List<Option.WithIcon>? = null
    /**
     * Read only by update() when deciding whether the scale item is visible.
     */
    private var isFullscreen: Boolean = false
    /**
     * Stays null until the first update(), so navigation clicks before then send no event.
     */
    private var state: PlayerOverlayScreenState? = null

    init {
        aspectIcon = toolbar.menu.add(R.string.zoom)
            .apply {
                // The inflated view replaces the item's default rendering; aspectImage is kept so
                // update() can swap its drawable later.
                actionView = inflater.inflate(R.layout.view_toolbar_action_image, null).apply {
                    aspectImage = findViewById<ImageView?>(R.id.actionImage).apply {
                        this?.setOnClickListener {
                            onToolbarEvent.invoke(PlayerUiEvent.ControlsEvent.SwitchScaleClick)
                        }
                    }
                }
                setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)

                // Hidden until update() finds a next scale type, TalneMex playback and fullscreen
                // mode.
                isVisible = false
            }

        chromecastIcon =
            toolbar.menu.add(Menu.NONE, R.menu.cast_main_menu, Menu.NONE, R.string.media_route_menu_title)
                .also {
                    // The action provider draws the media route button for this item.
                    MenuItemCompat.setActionProvider(it, MediaRouteActionProvider(toolbar.context))
                    it.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)
                    // Set once here from the constructor flag; update() never changes the cast
                    // item's visibility.
                    it.isVisible = isChromecastEnabled
                }.also {
                    // Runs after the item is added, and receives the same menu id the item was
                    // created with.
                    CastContextFactory.setUpMediaRouteButton(
                        menu = toolbar.menu,
                        menuId = R.menu.cast_main_menu,
                    )
                }

        optionsIcon = toolbar.menu.add(R.string.settings)
            .apply {
                val settingsImgId =
                    if (isAudioPlayer) R.layout.view_toolbar_settings_image_for_audio
                    else R.layout.view_toolbar_settings_image
                actionView = inflater.inflate(settingsImgId, null).apply {
                    // Until update() receives a single-option grid, tapping this image asks for
                    // the full options list.
                    findViewById<ImageView?>(R.id.moreImage).apply {
                        this?.setOnClickListener {
                            onToolbarEvent.invoke(PlayerUiEvent.ControlsEvent.MoreOptionsClick)
                        }
                    }
                }
                setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)
                isVisible = true
            }

        toolbar.setNavigationOnClickListener {
            // The event is chosen from the navigation mode of the last stored state, matching the
            // icon that update() set for it.
            state?.also { state ->
                onToolbarEvent(
                    when (state.navigationButtonMode) {
                        NavigationButtonMode.MINIMIZE -> PlayerUiEvent.ControlsEvent.MinimizeClick
                        NavigationButtonMode.CLOSE -> PlayerUiEvent.ControlsEvent.CloseClick
                    }
                )
            }
        }
    }

    /**
     * Only records the mode and refreshes titles; the scale item's visibility changes on the next
     * update().
     */
    fun updateFullscreen(isFullscreen: Boolean) {
        this.isFullscreen = isFullscreen
        showTitlesIfNeed()
    }

    fun update(
        overlayState: PlayerOverlayScreenState,
        title: String?,
        subtitle: String?,
    ) {
        this.state = overlayState

        val controllerState = overlayState.controllerState
        // Any controller state other than Playback gives null here, which makes isTalneMexPlayback
        // false.
        val playback = controllerState as? PlayerControllerState.Playback

        this.title = title
        this.subtitle = subtitle
        showTitlesIfNeed()

        // Aspect image
        val scaleResId =
            overlayState.scaleState?.nextScaleType?.let {
                // The icon shows the next scale type; a null scaleState or nextScaleType yields
                // null, which hides the item.
                when (it) {
                    PlayerScaleType.CENTER_INSIDE -> R.drawable.ic_scale_original
                    PlayerScaleType.CENTER_CROP -> R.drawable.ic_scale_center_crop
                    PlayerScaleType.FIT_XY -> R.drawable.ic_scale_fit_xy
                }
            }

        val backArrowIconId =
            when (overlayState.navigationButtonMode) {
                NavigationButtonMode.MINIMIZE -> R.drawable.ic_down_arrow
                NavigationButtonMode.CLOSE -> R.drawable.ic_action_close
            }

        toolbar.setNavigationIcon(backArrowIconId)

        val isTalneMexPlayback =
            playback?.playerType == PlayerControllerState.PlayerType.TalneMex


        // For example, TalneMex playback with nextScaleType FIT_XY but not fullscreen hides the
        // item, even though its image is still set below.
        aspectIcon.isVisible = isTalneMexPlayback && scaleResId != null && isFullscreen

        scaleResId?.let { aspectImage?.setImageResource(it) }


        // Settings Options Icon

        val controlsState = overlayState.controlsState

        // When the controls are not Shown.WithOptions, or the options are not a grid, nothing
        // below runs and the options item keeps its earlier icon, listeners and visibility.
        val options = (controlsState as? ControlsUiModeState.Shown.WithOptions)?.optionsState

        (options as? PlayerOptionsListState.GridState)?.options?.takeIf { it != lastOptions }?.also {
            // Stored before branching, so a repeat of the same list on a later update is skipped.
            lastOptions = it
            val moreImage = optionsIcon.actionView?.findViewById<ImageView?>(R.id.moreImage)
            when (it.size) {
                0 -> {
                    // An empty list only hides the item; its existing listeners remain.
                    optionsIcon.isVisible = false
                }

                1 -> {
                    // With exactly one option, both the menu item and its image run that option
                    // directly. If the option has no icon, the previous icon is kept.
                    it.first().let { item ->
                        item.icon?.let { icon ->
                            optionsIcon.setIcon(icon)
                            // The action view shows moreImage rather than the menu icon, so the
                            // new icon is copied into the image.
                            moreImage?.setImageDrawable(optionsIcon.icon)
                        }
                        optionsIcon.setOnMenuItemClickListener {
                            item.onClick.invoke()
                            true
                        }
                        moreImage?.setOnClickListener {
                            item.onClick.invoke()
                        }
                        optionsIcon.isVisible = true
                    }
                }

                else -> {
                    // With two or more options, the generic icon and the MoreOptionsClick handlers
                    // are restored, undoing any single-option wiring from an earlier update.
                    optionsIcon.setIcon(R.drawable.ic_more)
                    moreImage?.apply {
                        setImageResource(R.drawable.ic_more)
                        setOnClickListener {
                            onToolbarEvent.invoke(PlayerUiEvent.ControlsEvent.MoreOptionsClick)
                        }
                    }
                    optionsIcon.setOnMenuItemClickListener {
                        onToolbarEvent(PlayerUiEvent.ControlsEvent.MoreOptionsClick)
                        true
                    }
                    optionsIcon.isVisible = true
                }
            }
        }
    }

    /**
     * Sets both texts on every call, whatever the fullscreen mode; a null value clears that line.
     */
    private fun showTitlesIfNeed() {
        toolbar.setTitle(title)
        toolbar.setSubtitle(subtitle)
    }
}
