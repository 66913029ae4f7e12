/*
 * Implements VideoStatistics with every method left empty, so playback, buffering, seek, error,
 * advertising, timeline and download-speed reports handed to it are dropped without being sent,
 * queued or checked. It holds no fields, so every instance behaves the same from any caller. Using
 * it in place of a real VideoStatistics changes only that nothing gets reported, since no method
 * returns a value or throws.
 */
package ru.valvonex.player.statistics

import ru.valvonex.models.adv.AdvProblemContext
import ru.valvonex.models.content.DescriptorLocalization
import ru.valvonex.models.content.Video
import ru.valvonex.models.content.VideoDescriptor
import ru.valvonex.models.rpc.RpcContext
import ru.valvonex.statistics.VideoStatistics

/**
 * Arguments are never inspected, so null context, video, descriptor or string values passed to any
 * method have no effect.
 */
class EmptyVideoStatistics : VideoStatistics {

    override fun sendVideoWatched(context: RpcContext?, size: Int, l: Boolean, buffering: Int, requestedContentQuality: Int, s: String?, b: Boolean, asVersion: String?, playbackQuality: Int) {
        // do nothing
    }

    override fun sendVideoFinish(context: RpcContext?, descriptor: VideoDescriptor?, localization: Int, time: Int, b: Boolean, s: String?, playbackQuality: Int) {
        // do nothing
    }

    override fun sendVideoWatchedOffline(videoId: Int, loadedVideoId: Int, localization: Int) {
        // do nothing
    }

    override fun sendError(context: RpcContext?, video: Video?, s: String?, s1: String?, part: Int, b: Boolean, asVersion: String?, playbackQuality: Int) {
        // do nothing
    }

    /**
     * Even the long adaptive error report, with its bandwidth, quality and connection details, is
     * discarded in full.
     */
    override fun sendErrorAdaptive(context: RpcContext?, video: Video?, videoError: String?, s: String?, errorCode: Int, currentQuality: Int, maxRequestedQuality: Int, bwi: String?, ibbri: String?, sbi: String?, bandWidthMeter: Long, connectionSpeed: String?, b: Boolean, asVersion: String?, asType: Int) {
        // do nothing
    }

    override fun sendBufferedEvent(context: RpcContext?, asVersion: String?, time: Int, quality: Int, mediaQuality: Int, b: Boolean, codecInitTime: Int, videoMime: String?, renderMode: Int) {
        // do nothing
    }

    override fun sendSeekBufferingTime(context: RpcContext?, asVersion: String?, time: Int, quality: Int, mediaQuality: Int, b: Boolean, codecInitTime: Int, videoMime: String?, renderMode: Int) {
        // do nothing
    }

    override fun sendStartLoadingTime(context: RpcContext?, asVersion: String?, time: Int, quality: Int, mediaQuality: Int, b: Boolean, codecInitTime: Int, videoMime: String?, renderMode: Int) {
        // do nothing
    }

    override fun tick(context: RpcContext?, localization: DescriptorLocalization?, video: Video?, b: Boolean, asVersion: Int, playbackQuality: Int, isWindow: Boolean, s: String?, pausedByUser: Boolean, time: Int, s1: String?, echoWallet: Int) {
        // do nothing
    }

    override fun sendKbs(context: RpcContext?, size: Int, finished: Boolean, isForeground: Int, downloader: String?, speed: Int) {
        // do nothing
    }

    /**
     * Nothing is ever enqueued by this class, so this flush has nothing to send.
     */
    override fun sendEnquedEvents() {
        // do nothing
    }

    override fun sendTimelineChange(totalBandwidth: Int, currentBandwidth: Int) {
        // do nothing
    }

    override fun sendAdvError(advProblemContext: AdvProblemContext?) {
        // do nothing
    }

    override fun sendContentTime(context: RpcContext?, video: Int, openStreamTimeMs: Int, b: Boolean, bandwidth: Int, s: String?, ac: Int) {
        // do nothing
    }

    override fun sendWatchHistory(size: Int, video: Video?, tvOtttInitTime: Int, quality: Int, mediaQuality: Int) {
        // do nothing
    }
}
