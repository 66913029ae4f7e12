/*
 * Turns player events into a stream of AdPlayerState values that says whether an ad web player
 * should be shown and whether content may play. Callers push stream loads, content changes,
 * playback position, the playing flag and ad web player callbacks into BehaviorSubjects.
 * interact() combines these with ad availability and global config. It runs a preroll first (index
 * -1), then each mid-roll as playback reaches it, and ends an ad break when its status becomes
 * COMPLETED. adShownForIndexes and lastHandledContentId hold per-content state, which
 * onContentChanged resets.
 */
package com.talnemex.common.features.advertisement

import android.text.TextUtils
import com.talnemex.advertisement.AdSettings
import com.talnemex.advertisement.DefaultAdVastUrlProvider
import com.talnemex.advertisement.TemplateAdVastUrlProvider
import com.talnemex.common.configs.ConfigItem
import com.talnemex.common.configs.getGlobalConfig
import com.talnemex.kotlin.extensions.rx.flowAsObservable
import com.talnemex.utils.Log
import com.talnemex.utils.LogTv
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.flow.map
import rx.Observable
import rx.schedulers.Schedulers
import rx.subjects.BehaviorSubject

/**
 * With the default adsDisabledForId, no content id is excluded from ads.
 */
class ObserveAdPlayerStateInteractor(
    private val observeAdEnabled: ObserveAdEnabledInteractor,
    private val adsDisabledForId: (String) -> Boolean = { false }
) {
    // A null value means no content is loaded, and the idle states built from it then disallow
    // content playback.
    private val contentInfoSubject = BehaviorSubject.create<ContentInfo?>(null as ContentInfo?)
    private val controlsVisible = BehaviorSubject.create(true)
    // Driven by the ad web player callbacks, and reset to PREPARING for new content and at the
    // start of each mid-roll, so every ad break shares this one status.
    private val adPlayerStatusSubject = BehaviorSubject.create<AdPlayerStatus>(AdPlayerStatus.PREPARING)
    private val progressSubject = BehaviorSubject.create<Int?>(0)
    private val isPlayingSubject = BehaviorSubject.create(false)
    // Break indexes (-1 for the preroll) whose ad break has completed; checked before each break
    // so it plays once, and cleared only by onContentChanged.
    private val adShownForIndexes = mutableListOf<Int>()
    // Cached latest availability, replayed through startWith on each subscription so the first
    // state does not wait for the availability interactor.
    private var lastAdEnabledState: AdAvailabilityState = AdAvailabilityState(true, false)

    data class ContentInfo(val contentId: String, val adsParams: AdsParamsItem?)

    var lastHandledContentId: String? = null
        private set

    fun onPlaybackPositionChanged(positionInSec: Int?) {
        progressSubject.onNext(positionInSec)
    }

    fun onPlaybackStatusChanged(isPlaying: Boolean) {
        isPlayingSubject.onNext(isPlaying)
    }

    fun onStreamLoaded(contentId: String, adsParams: AdsParamsItem?) {
        // Repeated loads of the same id are ignored, so a reload does not restart the preroll; for
        // a new id the status is reset before the info is published, so its first state is
        // loading.
        if (lastHandledContentId != contentId) {
            lastHandledContentId = contentId
            adPlayerStatusSubject.onNext(AdPlayerStatus.PREPARING)
            contentInfoSubject.onNext(ContentInfo(contentId, adsParams))
        }
    }

    // Emitting null makes every branch produce Idle with playback disallowed until the next
    // onStreamLoaded.
    fun onContentChanged() {
        lastHandledContentId = null
        adShownForIndexes.clear()
        adPlayerStatusSubject.onNext(AdPlayerStatus.PREPARING)
        contentInfoSubject.onNext(null)
    }

    // switchMap drops the ad pipeline of the old availability when it changes; the
    // distinctUntilChanged after startWith drops the cached value if the interactor repeats it.
    fun interact(): Observable<AdPlayerState> = observeAdEnabled.interact()
        .doOnNext { lastAdEnabledState = it }
        .startWith(lastAdEnabledState)
        .distinctUntilChanged()
        .doOnNext { Log.d(this, "interactenabled=$it") }
        .switchMap { observeAdPlayerState(it) }
        .distinctUntilChanged()
        .subscribeOn(Schedulers.io())
        .doOnCompleted { if (LogTv.hasActiveLoggers()) LogTv.d(this::class.java.name, "[ad] on ad completed") }
        .doOnNext { if (LogTv.hasActiveLoggers()) LogTv.d(this::class.java.name, "[ad] on next ad state $it") }

    private fun observeAdPlayerState(adAvailabilityState: AdAvailabilityState): Observable<AdPlayerState> =
        if (adAvailabilityState.adsEnabled) {
            // A null no-VPAID list becomes empty lists; flatMap starts a new content subscription
            // per list emission without cancelling earlier ones.
            flowAsObservable {
                getGlobalConfig()
                    .noVpaidDevicesListFlow
                    .map { it ?: NoVpaidDevicesList(emptyList(), emptyList(), emptyList()) }
            }.flatMap { noVpaidDevicesList ->
                contentInfoSubject.switchMap { contentInfo ->
                    Log.d(this, "url=${contentInfo?.adsParams?.adUrlTemplate} adsDisabledForId=${adsDisabledForId(contentInfo?.contentId ?: " ")}")
                    val baseConfig = getGlobalConfig().baseConfig
                    // The ad pipeline runs only when ads params exist and the id is not excluded;
                    // otherwise playback is allowed exactly when content info is present.
                    if (contentInfo?.adsParams != null && !adsDisabledForId(contentInfo.contentId)) {
                        observeAdPlayerState(contentInfo, baseConfig, noVpaidDevicesList, adAvailabilityState.disableAdsButtonEnabled)
                    } else {
                        Observable.just(AdPlayerState.Idle(contentPlaybackAllowed = contentInfo != null))
                    }
                }
            }
        } else {
            // With ads disabled, only the presence of content matters.
            contentInfoSubject.map { contentInfo ->
                AdPlayerState.Idle(contentPlaybackAllowed = contentInfo != null)
            }
        }

    private fun observeAdPlayerState(
        contentInfo: ContentInfo,
        configItem: ConfigItem,
        noVpaidDevicesList: NoVpaidDevicesList,
        disableAdsButtonEnabled: Boolean,
    ): Observable<AdPlayerState> {
        // Computed once per content; null when no ad URL can be built, which makes buildState
        // return an idle state that allows playback.
        val defaultParams = getAdWebPlayerParams(contentInfo, noVpaidDevicesList, disableAdsButtonEnabled)
        if (LogTv.hasActiveLoggers()) LogTv.d(this::class.java.name, "observe ad player state with params $defaultParams")
        // concatMap runs breaks one after another, so a mid-roll reached while an earlier ad is
        // running waits until that ad completes. Without mid-roll params, the sequence is -1
        // followed by null.
        return observeMidRollIndexWhenReached(contentInfo.adsParams?.midRoll)
            .distinctUntilChanged()
            .startWith(-1) // is used to show preroll ad
            .concatMap { index ->
                if (LogTv.hasActiveLoggers()) LogTv.d(this::class.java.name, "reached mid-roll index (-1 for preroll) $index")

                // A null index (no new break) and an index already shown both yield an idle state
                // that allows playback.
                if (index != null && !adShownForIndexes.contains(index)) {

                    Observable.defer {
                        // A mid-roll starts from PREPARING rather than the status left by the
                        // previous ad.
                        if (index >= 0) adPlayerStatusSubject.onNext(AdPlayerStatus.PREPARING)
                        // defer makes the PREPARING reset happen when concatMap actually
                        // subscribes to this break, not when the break is queued.
                        observeAdPlayerStatus(configItem)
                    }
                        .switchMap { status ->
                            if (LogTv.hasActiveLoggers()) LogTv.d(this::class.java.name, "status = $status")
                            // The preroll shows preRollCount ads, while each mid-roll is limited
                            // to one.
                            val adWebPlayerParams = if (index < 0) {
                                defaultParams
                            } else {
                                defaultParams?.copy(count = 1)
                            }
                            // Changes in control visibility rebuild the state without a status
                            // change; the pair keeps the status for takeUntil.
                            controlsVisible.map { status to buildState(contentInfo, adWebPlayerParams, status, it) }
                        }
                        .takeUntil { (status, _) -> status == AdPlayerStatus.COMPLETED }
                        .map { (_, playerState) -> playerState }
                        .doOnCompleted {
                            // takeUntil emits the COMPLETED state, which buildState maps to Idle
                            // with playback allowed, and then completes; recording the index keeps
                            // the break from replaying.
                            adShownForIndexes.add(index)
                        }
                } else {
                    Observable.just(AdPlayerState.Idle(contentPlaybackAllowed = true))
                }
            }
    }

    private fun observeMidRollIndexWhenReached(midRollParams: AdsParamsItem.MidRollParams?): Observable<Int?> {
        if (LogTv.hasActiveLoggers()) LogTv.d(this::class.java.name, "observeMidRollIndexWhenReached $midRollParams")
        if (midRollParams == null) return Observable.just(null)

        // Last index seen for the position; it starts at -1, so positions before the first break
        // emit nothing. It is captured per call.
        var currentPlayingIndex = -1

        return Observable.combineLatest(
            isPlayingSubject.distinctUntilChanged(),
            progressSubject.distinctUntilChanged()
        ) { isPlaying, position ->
            Log.d(this, "playback state changed $isPlaying $position")
            // A null position emits null.
            position?.let {
                val prerollIndex = midRollParams.getLastIndexBeforePosition(it)
                Log.d(this, "playback state change $isPlaying $prerollIndex")
                // When the index changes while paused, null is emitted but the index is still
                // stored. For example, if playback passes from index -1 to index 0 while paused,
                // resuming at 0 emits null, and that mid-roll is not requested.
                if (currentPlayingIndex != prerollIndex) {
                    currentPlayingIndex = prerollIndex
                    // Negative indexes never request a break.
                    if (isPlaying && prerollIndex >= 0) prerollIndex else null
                } else {
                    null
                }
            }
        }
    }

    private fun observeAdPlayerStatus(configItem: ConfigItem): Observable<AdPlayerStatus> =
        adPlayerStatusSubject
            .switchMap {
                val timeout = configItem.adViewPreparingTimeout
                // With a timeout of 5000, PREPARING is emitted and COMPLETED follows 5000 ms
                // later, ending the break. switchMap cancels that pending COMPLETED if another
                // status, such as LOADING from onAdSequenceStarted, arrives first. A null timeout
                // waits indefinitely.
                if (it == AdPlayerStatus.PREPARING && timeout != null) {
                    Observable
                        .just(AdPlayerStatus.COMPLETED)
                        .delay(timeout, TimeUnit.MILLISECONDS)
                        .startWith(it)
                } else {
                    Observable.just(it)
                }
            }

    internal fun buildState(
        contentInfo: ContentInfo?,
        defaultParams: AdWebPlayerParams?,
        playerStatus: AdPlayerStatus,
        controlsVisible: Boolean
    ): AdPlayerState {
        // A blank preference becomes null, which yields an idle state that allows playback.
        val playerUrl = AdPlayerUrlPreference.value.takeIf { it.isNotBlank() }

        return when {
            // No content yields Idle with its default arguments, checked before params and URL.
            contentInfo == null -> AdPlayerState.Idle()
            defaultParams == null -> AdPlayerState.Idle(contentPlaybackAllowed = true)
            playerUrl == null -> AdPlayerState.Idle(contentPlaybackAllowed = true)
            else -> when (playerStatus) {
                AdPlayerStatus.COMPLETED -> AdPlayerState.Idle(
                    contentPlaybackAllowed = true
                )

                else -> {
                    AdPlayerState.Active(
                        webPlayerUrl = playerUrl,
                        webPlayerParams = defaultParams,
                        controlsVisible = controlsVisible,
                        isLoading = playerStatus == AdPlayerStatus.LOADING || playerStatus == AdPlayerStatus.PREPARING,
                        adsPaused = false,
                        onAdSequenceStarted = ::onAdSequenceStarted,
                        onAdSequenceCompleted = ::onAdSequenceCompleted,
                        onAdChunkStarted = ::onAdChunkStarted,
                        onAdChunkCompleted = ::onAdChunkCompleted,
                    )
                }
            }
        }
    }

    private fun getAdWebPlayerParams(
        contentInfo: ContentInfo?,
        noVpaidDevicesList: NoVpaidDevicesList,
        disableAdsButtonEnabled: Boolean
    ): AdWebPlayerParams? {
        val isNoVpaidDevice = noVpaidDevicesList.isNoVpaidDevice()
        val adUrl = buildAdUrl(contentInfo, isNoVpaidDevice)
        return adUrl?.let {
            AdWebPlayerParams(
                url = it,
                count = contentInfo?.adsParams?.preRollCount ?: 1,
                maxPrepareTime = TimeUnit.MILLISECONDS.toSeconds(AdSettings.getInstance().vastResolvingTimeoutMs),
                proxyUrl = AdSettings.getInstance().localCdn,
                showDisableAds = disableAdsButtonEnabled,
                disableVPAID = isNoVpaidDevice,
            )
        }
    }

    // The callbacks move the status from sequence start to LOADING, chunk start to PLAYING, chunk
    // end back to LOADING, and sequence end to COMPLETED, which ends the current break.
    internal fun onAdSequenceStarted() {
        LogTv.d(this, "onAdSequenceStarted")
        adPlayerStatusSubject.onNext(AdPlayerStatus.LOADING)
    }

    internal fun onAdChunkStarted() {
        LogTv.d(this, "onAdChunkStarted")
        adPlayerStatusSubject.onNext(AdPlayerStatus.PLAYING)
    }

    internal fun onAdChunkCompleted() {
        LogTv.d(this, "onAdChunkCompleted")
        adPlayerStatusSubject.onNext(AdPlayerStatus.LOADING)
    }

    internal fun onAdSequenceCompleted() {
        LogTv.d(this, "onAdSequenceCompleted")
        adPlayerStatusSubject.onNext(AdPlayerStatus.COMPLETED)
    }

    private fun buildAdUrl(contentInfo: ContentInfo?, isNoVpaidDevice: Boolean): String? {
        return contentInfo?.adsParams?.adUrlTemplate?.let { template ->
            val serverPreference = AdSettings.getInstance().serverPreference
            // The template provider is used only when the server preference still equals its
            // default and the template is non-empty; otherwise the default provider builds the URL
            // from the content id alone.
            val useTemplateProvider = TextUtils.equals(serverPreference.default, serverPreference.value) &&
                    template.isNotEmpty()

            val provider = if (useTemplateProvider) {
                TemplateAdVastUrlProvider(contentInfo.contentId, template, isNoVpaidDevice)
            } else {
                DefaultAdVastUrlProvider(contentInfo.contentId, isNoVpaidDevice)
            }
            // A null vastUrl gives null params.
            provider.vastUrl?.toString()
        }
    }

    internal enum class AdPlayerStatus {
        PREPARING, LOADING, PLAYING, COMPLETED
    }
}
