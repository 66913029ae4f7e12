/*
 * Builds the player's options menu state. It is either a grid of icon options for the current
 * playback, or a checked list for one of quality, audio language, subtitle language or sleep
 * timer. The constructor wraps the injected callbacks into option templates once. buildOptionsList
 * then picks a mode and copies those templates, filling subtitles from the current tracks. The
 * share message is stored in a field while the grid is built and read when share is clicked, so a
 * click uses the message from the latest grid build.
 */
package com.talnemex.smartphone.features.player

import com.talnemex.common.TvApplication
import com.talnemex.common.helpers.PlayerLanguageHelper
import com.talnemex.common.helpers.time.PlayerTimeFormatter
import com.talnemex.common.player.states.ContentWithAvailabilityState
import com.talnemex.common.player.states.PlayerContentStatus
import com.talnemex.eventbasedplayer.state.PlaybackState
import com.talnemex.eventbasedplayer.state.PlayerBandwidth
import com.talnemex.eventbasedplayer.state.PlayerLanguage
import com.talnemex.eventbasedplayer.state.TracksInfo
import com.talnemex.smartphone.R
import com.talnemex.smartphone.features.player.items.Option
import com.talnemex.smartphone.features.player.items.PlayerOptionsListState
import com.talnemex.smartphone.features.player.items.PlayerOptionsListState.GridState
import com.talnemex.smartphone.features.player.items.PlayerOptionsListState.QualityOptionsList
import com.talnemex.smartphone.features.player.items.PlayerOptionsListState.SelectableState
import com.talnemex.smartphone.features.player.timer.SleepTimerStatus
import com.talnemex.smartphone.features.player.timer.TimerInfo

/**
 * Callbacks for the checked lists receive the chosen item. The grid callbacks take no argument,
 * except showShareDialog, which receives the cached share message. selectBandwidth and
 * selectLanguage do nothing unless supplied.
 */
class OptionsListBuilder(
    private val availableSleepTimers: List<TimerInfo>,
    private val selectBandwidth: (PlayerBandwidth) -> Unit = {},
    private val selectLanguage: (PlayerLanguage) -> Unit = {},
    private val selectTimer: (TimerInfo) -> Unit,
    private val lockScreen: () -> Unit,
    private val isOverlaySupported: Boolean,
    showShareDialog: (String?) -> Unit,
    addToFavorites: () -> Unit,
    removeFromFavorites: () -> Unit,
    addShortcutToHomeScreen: () -> Unit,
    showBandwidthSelection: () -> Unit,
    showLanguageSelection: () -> Unit,
    showSubtitleSelection: () -> Unit,
    enterOverlay: () -> Unit,
    showTimerSelection: () -> Unit,
    private val additionalOptions: () -> List<Option.WithIcon> = { emptyList() },
) {

    // Titles here and in the other templates are resolved from application resources once, when
    // the builder is created. The share click reads shareMessage only when it fires, not at
    // construction.
    private val shareOption = Option.WithIcon(
        title = TvApplication.instance.getString(R.string.menu_share),
        onClick = { showShareDialog(shareMessage) },
        icon = R.drawable.ic_share
    )
    private val addToFavoritesOption = Option.WithIcon(
        title = TvApplication.instance.getString(R.string.favorites_add),
        onClick = addToFavorites,
        icon = R.drawable.bookmark
    )
    private val removeFavoriteOption = Option.WithIcon(
        title = TvApplication.instance.getString(R.string.favorites_remove),
        onClick = removeFromFavorites,
        icon = R.drawable.bookmark_full
    )
    private val addToHomeScreenOption = Option.WithIcon(
        title = TvApplication.instance.getString(R.string.to_home_screen),
        onClick = addShortcutToHomeScreen,
        icon = R.drawable.ic_add_to_home_screen
    )
    private val qualityOption = Option.WithIcon(
        title = TvApplication.instance.getString(R.string.quality),
        onClick = showBandwidthSelection,
        icon = R.drawable.ic_player_settings
    )
    private val languageOption = Option.WithIcon(
        title = TvApplication.instance.getString(R.string.language),
        onClick = showLanguageSelection,
        icon = R.drawable.ic_player_language
    )
    private val subtitlesOption = Option.WithIcon(
        title = TvApplication.instance.getString(R.string.subtitles),
        onClick = showSubtitleSelection,
        icon = R.drawable.ic_player_subtitles
    )
    private val lockScreenOption = Option.WithIcon(
        title = TvApplication.instance.getString(R.string.lock_screen),
        onClick = lockScreen,
        icon = R.drawable.ic_lock
    )
    private val sleepTimerOption = Option.WithIcon(
        title = TvApplication.instance.getString(R.string.sleep_timer),
        icon = R.drawable.ic_timer,
        onClick = showTimerSelection
    )
    private val overlayOption = Option.WithIcon(
        title = TvApplication.instance.getString(R.string.overlay_all_windows),
        icon = R.drawable.ic_action_overlay,
        onClick = enterOverlay
    )

    // Written by createPlaybackOptions just before it decides whether to include the share option.
    // It stays null until a grid is built with a shareable content status.
    private var shareMessage: String? = null

    fun buildOptionsList(
        playbackState: PlaybackState?,
        timerStatus: SleepTimerStatus,
        controlsMode: ControlsMode,
        contentState: ContentWithAvailabilityState?,
        isOverlayActive: Boolean,
    ): PlayerOptionsListState {
        // A selection list needs tracksInfo, even the sleep timer list that never reads it. With
        // no tracks, or a mode outside the four below, the grid is returned instead.
        val tracks = playbackState?.tracksInfo
        if (tracks != null) {
            when (controlsMode) {
                ControlsMode.BANDWIDTH_SELECTION -> buildQualityState(tracks)
                ControlsMode.AUDIO_LANGUAGE_SELECTION -> buildAudioLanguageState(tracks)
                ControlsMode.SUBTITLE_LANGUAGE_SELECTION -> buildSubtitlesLanguageState(tracks)
                ControlsMode.SLEEP_TIMER_SELECTION -> buildTimerState(timerStatus)
                else -> null
            }?.let { return it }
        }
        return createCommonPlayerOptionsState(playbackState, isOverlayActive, timerStatus, contentState)
    }

    private fun createCommonPlayerOptionsState(
        playbackState: PlaybackState?,
        isOverlayActive: Boolean,
        status: SleepTimerStatus,
        contentState: ContentWithAvailabilityState?
    ): GridState {
        // With a null playbackState the grid holds only the additional options. These are appended
        // after the playback options and re-queried on every build.
        val options = playbackState?.let { state ->
            createPlaybackOptions(state, isOverlayActive, status, contentState)
        } ?: emptyList()
        return GridState(options + additionalOptions().filterNotNull())
    }

    private fun createPlaybackOptions(
        playbackState: PlaybackState?,
        isOverlayActive: Boolean,
        status: SleepTimerStatus,
        contentState: ContentWithAvailabilityState?
    ): List<Option.WithIcon> {
        // Without tracks nothing is offered, not even the timer or share option, and shareMessage
        // keeps its previous value.
        val trackInfo = playbackState?.tracksInfo ?: return emptyList()

        // List order is grid order. Each hidden option becomes null through takeIf and is dropped
        // by filterNotNull. Quality, language and subtitles appear only with more than one track
        // of that kind, with the active track's name as subtitle, or none if nothing is active.
        // The sleep timer option is always present; while running, its subtitle is the remaining
        // whole seconds, e.g. 90500 ms gives 90 before formatting.
        return listOf(
            qualityOption.takeIf { trackInfo.bandwidths.size > 1 }
                ?.copy(subtitle = trackInfo.bandwidths.find { it.active }?.name),

            languageOption.takeIf { trackInfo.audioLanguages.size > 1 }
                ?.copy(subtitle = trackInfo.audioLanguages.find { it.active }?.let {
                    // The displayed language name comes from the helper, not from a raw field of
                    // the track.
                    PlayerLanguageHelper.getLanguageName(it)
                }),

            lockScreenOption.takeIf { contentState?.playableContentInfo?.content?.isAudioOnly != true },

            subtitlesOption.takeIf { trackInfo.subtitlesLanguages.size > 1 }
                ?.copy(subtitle = trackInfo.subtitlesLanguages.find { it.active }?.let {
                    // Same rule as audio language: more than one subtitle track is required to
                    // show the option.
                    PlayerLanguageHelper.getLanguageName(it)
                }),

            overlayOption.takeIf { isOverlaySupported && contentState?.playableContentInfo?.content != null && !isOverlayActive },

            (status as? SleepTimerStatus.Running)?.let { timerStatus ->
                sleepTimerOption.copy(subtitle = PlayerTimeFormatter.format((timerStatus.timeLeftMs / 1000).toInt()))
            } ?: sleepTimerOption,

            run {
                // The assignment must come before takeIf reads the field; the option is shown only
                // when a share text exists.
                shareMessage = getShareMessage(contentState?.contentStatus)
                shareOption.takeIf { shareMessage != null }
            },

            addToFavoritesOption.takeIf { contentState?.isFavorite == false },
            removeFavoriteOption.takeIf { contentState?.isFavorite == true },

            addToHomeScreenOption.takeIf { (contentState?.contentStatus as? PlayerContentStatus.Ready.Channel)?.item?.info?.logo != null }
        ).filterNotNull()
    }

    // The auto bandwidth is split out, found by identity so an equal non-auto entry stays in the
    // list. The remaining entries are reversed. For bandwidths [Auto, 360p, 720p] with 720p
    // active, the list is [720p, 360p], active is the 720p entry and the auto option is Auto.
    // active is matched by title, so two bandwidths with the same name resolve to the first match.
    // Without an auto entry, autoOption is null and every bandwidth is listed.
    private fun buildQualityState(info: TracksInfo): QualityOptionsList {
        val auto = info.bandwidths.find { it.isAuto }
        val rest = info.bandwidths.filter { it !== auto }
            .map { item ->
                Option.WithCheckedButton(
                    title = item.name,
                    onClick = { selectBandwidth(item) },
                    isSelected = item.selected
                )
            }
            .asReversed()

        val active = rest.find { it.title == info.bandwidths.find { it.active }?.name }

        val autoOption = auto?.let {
            Option.WithCheckedButton(
                title = it.name,
                onClick = { selectBandwidth(it) },
                isSelected = it.selected
            )
        }

        return QualityOptionsList(rest, active, autoOption)
    }

    // Checked state follows the track's active flag. Audio and subtitle entries both report
    // through selectLanguage.
    private fun buildAudioLanguageState(info: TracksInfo) = SelectableState(info.audioLanguages.map { item ->
        Option.WithCheckedButton(
            title = PlayerLanguageHelper.getLanguageName(item),
            onClick = { selectLanguage(item) },
            isSelected = item.active
        )
    })

    private fun buildSubtitlesLanguageState(info: TracksInfo) = SelectableState(info.subtitlesLanguages.map { item ->
        Option.WithCheckedButton(
            title = PlayerLanguageHelper.getLanguageName(item),
            onClick = { selectLanguage(item) },
            isSelected = item.active
        )
    })

    // While a timer runs, only the entry equal to the active timer is checked. Otherwise every
    // zero-duration entry is checked, marking the "no timer" choice.
    private fun buildTimerState(status: SleepTimerStatus): SelectableState =
        SelectableState(availableSleepTimers.map { item ->
            Option.WithCheckedButton(
                title = item.name,
                onClick = { selectTimer(item) },
                isSelected = if (status is SleepTimerStatus.Running) {
                    status.activeTimer == item
                } else {
                    item.hasZeroDuration()
                }
            )
        })

    // Only these six ready content kinds carry a share text. Any other status, including null,
    // yields null, which hides the share option.
    private fun getShareMessage(status: PlayerContentStatus?): String? = when (status) {
        is PlayerContentStatus.Ready.Channel -> status.item.info.share
        is PlayerContentStatus.Ready.Movie -> status.item.info.share
        is PlayerContentStatus.Ready.Event -> status.item.info.share
        is PlayerContentStatus.Ready.Series -> status.item.info.share
        is PlayerContentStatus.Ready.News -> status.item.info.share
        is PlayerContentStatus.Ready.Match -> status.item.info.share
        else -> null
    }
}
