/*
 * Forwards Chromecast player calls to a player implementation that can be supplied later through
 * applyPlayer. An init call made before that point is stored and replayed on the player once it
 * arrives. Observer flows can be collected early and wait on the ready flag before switching to
 * the player's own flows. Commands sent while no player is set are skipped.
 */
package com.talnemex.common.player

import com.talnemex.common.content.PlayableContent
import com.talnemex.common.content.stream.StreamItem
import com.talnemex.common.player.chromecast.ChromecastPlayerInterface
import com.talnemex.common.player.chromecast.ChromecastPlayerState
import com.talnemex.common.player.chromecast.IChromecastListener
import com.talnemex.eventbasedplayer.state.PlaybackStatus
import com.talnemex.eventbasedplayer.state.PlayerBandwidth
import com.talnemex.eventbasedplayer.state.PlayerLanguage
import com.talnemex.eventbasedplayer.state.PlayerProgress
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.flatMapConcat
import kotlinx.coroutines.flow.flowOf

object ChromecastWrapper : ChromecastPlayerInterface {
    /**
     * Set to true once a player is applied, which lets observers switch from waiting to the
     * player's flows.
     */
    private val isPlayerReady = MutableStateFlow(false)

    private var player: ChromecastPlayerInterface? = null

    /**
     * Records that init has run, so applyPlayer knows loadStreamAndPlay is set; the !! replay
     * relies on this order.
     */
    private var isInitialized = false
    private var loadStreamAndPlay: (() -> Unit)? = null
    private var listeners: List<IChromecastListener> = emptyList()

    @Synchronized
    fun applyPlayer(player: ChromecastPlayerInterface) {
        this.player = player

        // Replay an init call that arrived before the player was available
        if (isInitialized) {
            player.init(loadStreamAndPlay!!, listeners)
        }
        // Set after the replayed init, so observers reach the player only after it has its
        // callbacks.
        isPlayerReady.value = true
    }

    @Synchronized
    override fun init(loadStream: () -> Unit, listener: List<IChromecastListener>) {
        this.loadStreamAndPlay = loadStream
        this.listeners = listener
        // With no player yet this does nothing now, and applyPlayer later replays it with the
        // stored values.
        player?.init(loadStream, listeners)

        isInitialized = true
    }

    override fun observeProgress(): Flow<PlayerProgress> =
        playerReadyFlow { player!!.observeProgress() }

    /**
     * Emits Disconnected until a player is applied, then the player's states; if the player also
     * begins with Disconnected, distinctUntilChanged drops the repeat.
     */
    override fun observeState(): Flow<ChromecastPlayerState> =
        isPlayerReady.flatMapConcat { isReady ->
            if (isReady) {
                player!!.observeState()
            } else flowOf(ChromecastPlayerState.Disconnected)
        }.distinctUntilChanged()

    override fun observeStatus(): Flow<PlaybackStatus> =
        playerReadyFlow { player!!.observeStatus() }

    /**
     * Reports false while no player has been applied.
     */
    override fun isConnected(): Boolean = player?.isConnected() ?: false

    /**
     * Like the other commands, this is skipped rather than queued when no player is set, unlike
     * init.
     */
    override fun load(stream: StreamItem, startPosition: Int) {
        player?.load(stream, startPosition)
    }

    override fun setContent(content: PlayableContent?) {
        player?.setContent(content)
    }

    override fun play() {
        player?.play()
    }

    override fun pause() {
        player?.pause()
    }

    override fun stop() {
        player?.stop()
    }

    override fun seekTo(position: Int) {
        player?.seekTo(position)
    }

    // Waits until a player has been applied, then switches to the flow it provides
    @OptIn(ExperimentalCoroutinesApi::class)
    private fun <T> playerReadyFlow(contentFlow: suspend () -> Flow<T>) = isPlayerReady
        .filter { it }
        .flatMapConcat { contentFlow() }

    override fun setLanguage(language: PlayerLanguage) {
        player?.setLanguage(language)
    }

    override fun setBandwidth(bandwidth: PlayerBandwidth) {
        player?.setBandwidth(bandwidth)
    }
}
