/*
 * Screens native player events for problems and sends Bugsnag reports with a logcat excerpt,
 * limited per error type. The public handlers log the event, pick an error and call sendReport,
 * which moves the work to an IO coroutine. sendReportSync then looks up the last report time saved
 * for that error's class name. If the period has passed, it stores the new time and notifies.
 */
package com.talnemex.libtvmediaplayer

import com.mediaplayer.MediaPlayerNativeException
import com.mediaplayer.MediaPlayerNativeStatistic
import com.talnemex.libbugsnag.BugsnagBase
import com.talnemex.libmediaplayercommon.base.player.StreamSource
import com.talnemex.tools.preferences.LongPreference
import com.talnemex.tools.preferences.TvPreference
import com.talnemex.utils.LogTv
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

internal object Utils {

    /**
     * One LongPreference per error class simple name, created lazily inside the synchronized
     * sendReportSync.
     */
    private val errorsToReportTimePref = mutableMapOf<String, TvPreference<Long>>()

    @JvmStatic
    fun onChunkParsingFail(source: StreamSource?) {
        LogTv.w(this, "[np] onChunkParsingFail")
        sendReport(MediaPlayerNativeException.ChunkParsingFail(), source, TimeUnit.HOURS.toMillis(1))
    }

    @JvmStatic
    fun onSwitchToJavasLoader(source: StreamSource?) {
        LogTv.w(this, "[np] MEDIA_INFO_SWITCH_TO_JAVAS_LOADER")
        sendReport(MediaPlayerNativeException.SwitchToJavasLoaderNew(), source)
    }

    @JvmStatic
    fun onDecoderStatistic(
        lastStatistic: MediaPlayerNativeStatistic.DecoderStatistic,
        statistic: MediaPlayerNativeStatistic.DecoderStatistic,
        source: StreamSource?
    ): Boolean {
        LogTv.i(this, "[np] OnDecoderStatistic, in: ${statistic.fpsInput} out: ${statistic.fpsOutput} render: ${statistic.fpsRender}")

        // Keeps the sample with the lower input rate, or the current one on a tie. Example: last
        // input 25 and current input 30 selects last.
        val best = if (lastStatistic.fpsInput < statistic.fpsInput) {
            lastStatistic
        } else {
            statistic
        }

        // Output as a percentage of input, e.g. output 20 of input 25 gives 80.0. An input of 1 or
        // below counts as 100.
        val outputPercent = if (best.fpsInput > 1) {
            100.0 * best.fpsOutput / best.fpsInput
        } else {
            100.0
        }

        // Counts as dropping only when both samples drop more than a quarter of their output.
        val isDropping = lastStatistic.fpsDrop > lastStatistic.fpsOutput / 4 && statistic.fpsDrop > statistic.fpsOutput / 4

        val error = when {
            // Checked first, so an anomalous ratio such as 80.0 wins over dropping.
            outputPercent < 90.0 || outputPercent > 130.0 -> {
                LogTv.w(this, "[np] AnomalousDecoderOutput")
                MediaPlayerNativeException.AnomalousDecoderOutput()
            }

            isDropping -> {
                LogTv.w(this, "[np] RenderingWithDrop")
                MediaPlayerNativeException.RenderingWithDrop()
            }

            else -> {
                null
            }
        }

        error?.let {
            sendReport(it, source, TimeUnit.HOURS.toMillis(1))
        }

        // True whenever an error was chosen, even when sendReportSync later skips the report for
        // being too soon.
        return error != null
    }

    private fun sendReport(
        error: Throwable,
        streamSource: StreamSource?,
        reportPeriod: Long = TimeUnit.DAYS.toMillis(1)
    ) {
        GlobalScope.launch(Dispatchers.IO) {
            sendReportSync(error, streamSource, reportPeriod)
        }
    }

    // Reports each error type at most once per reportPeriod, tracked in a persisted preference
    @Synchronized
    private fun sendReportSync(error: Throwable, streamSource: StreamSource?, reportPeriod: Long) {
        val errorName = error::class.java.simpleName
        val pref = errorsToReportTimePref.getOrPut(errorName) {
            LongPreference(errorName, 0L)
        }
        val curTime = System.currentTimeMillis()

        // A new preference starts at 0, so the first report passes. The lock stops two coroutines
        // from both passing before the new time is saved.
        if (curTime - pref.value > reportPeriod) {
            pref.value = System.currentTimeMillis()
            LibraryInit.bugsnagNotify(error, getLog(streamSource).toString(), BugsnagBase.Severity.INFO, false)
        }
    }

    private fun getLog(streamSource: StreamSource?): StringBuilder {
        val logSize = 200
        // Starts with capacity 200 and receives the logcat text. The url and content id header is
        // then prepended, printing null for a null source.
        val log = LogTv.readProcess(StringBuilder(logSize), TalneMexMediaPlayerNative.CMD_LOGCAT)
        log.insert(0, "url: ${streamSource?.uri}\n" +
                "content id:${streamSource?.id}\n" +
                "[LOGCAT]\n")

        return log
    }
}
