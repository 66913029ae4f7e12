/*
 * Shows a collapsible on-screen panel of playback diagnostics: a text status line plus a custom
 * view that plots recent network and buffer measurements. The holder receives
 * PlayerControllerState through update and passes resolution, track and QOS data on to the chart
 * only when it differs from what it last saw. It resets everything when the player goes idle.
 * BandwidthChartsView keeps a fixed-length queue of samples that are already converted to pixel
 * offsets. Its onDraw stacks, from top to bottom, a bandwidth chart, a times chart (tablets only)
 * and a buffer bar.
 */
package com.talnemex.smartphone.features.player.holders

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.CornerPathEffect
import android.graphics.DashPathEffect
import android.graphics.Paint
import android.graphics.Path
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import com.talnemex.common.player.states.PlayerControllerState
import com.talnemex.eventbasedplayer.state.TracksInfo
import com.talnemex.libdeviceutils.DeviceType
import com.talnemex.libdeviceutils.DisplayUtils
import com.talnemex.libmediaplayercommon.base.player.PlayerQOS
import com.talnemex.libmediaplayercommon.base.player.utils.PlayerUtils
import com.talnemex.smartphone.R
import com.talnemex.smartphone.databinding.FragmentPlayerBandwidthInfoBinding
import java.util.ArrayDeque
import java.util.Collections

class PlayerBandwidthInfoViewHolder(private val binding: FragmentPlayerBandwidthInfoBinding) {
    private val rootView = binding.root
    private val hideButton = binding.hideMenu
    private val statusLine = binding.statusLine
    private val charts = binding.chartsView
    /**
     * Last track info forwarded to the chart; it is compared by equality, so the chart's bandwidth
     * ladder is rebuilt only when the tracks change.
     */
    private var tracksInfo: TracksInfo? = null
    private var resolutionWidth: Int = 0
    private var resolutionHeight: Int = 0
    /**
     * Running total of downloaded kilobytes since the last Idle state; each QOS change adds
     * mNetDownloadBytes / 1024, and the status line divides by 1024 again to show megabytes.
     */
    private var downloadedKBytes: Long = 0
    /**
     * Private copy of the last QOS seen, filled through set() and used only to detect changes by
     * comparing toString() output.
     */
    private val qos = PlayerQOS()

    /**
     * The click listener toggles between collapsed and expanded; updateView gives the panel its
     * initial width of a third of the maximum surface width.
     */
    init {
        hideButton.setOnClickListener { changeVisibility() }
        updateView()
    }

    private fun setPlayerInfo(tracksInfo: TracksInfo) {
        if (tracksInfo != this.tracksInfo) {
            this.tracksInfo = tracksInfo
            charts.setPlayerInfo(tracksInfo)
        }
    }

    private fun setResolution(resolutionWidth: Int, resolutionHeight: Int) {

        // A resolution marker is requested only when either dimension differs, so repeated
        // Playback states with the same video size add no markers.
        if (this.resolutionWidth != resolutionWidth || this.resolutionHeight != resolutionHeight) {
            this.resolutionWidth = resolutionWidth
            this.resolutionHeight = resolutionHeight
            charts.onResolutionChanged()
        }
    }

    private fun setQOS(qos: PlayerQOS) {
        // Change detection compares string forms, so an update that renders the same as the stored
        // copy is ignored and neither the traffic counter nor the chart advances.
        if (this.qos.toString() != qos.toString()) {
            this.qos.set(qos)
            val type = PlayerUtils.getPlayerName()
            // Each update's remainder below one kilobyte is dropped; for example, 3,145,728 bytes
            // add 3072 KB, which the status line shows as 3 mb.
            downloadedKBytes += (qos.mNetDownloadBytes / 1024).toLong()

            statusLine.text = "Res: " + resolutionWidth + "x" + resolutionHeight +
                    ", d: " + type + "(" + qos.mDRMType + ")" +
                    ", traffic: " + downloadedKBytes / 1024 + " mb"

            // The chart receives the incoming object rather than the private copy, and keeps it as
            // its mLastQOS.
            charts.setQOS(qos)
        }
    }

    /**
     * Collapsing shrinks the root to the hide button's width so that only the button remains
     * usable; expanding restores both views and the one-third width.
     */
    private fun changeVisibility() {
        val visible = statusLine.visibility == View.VISIBLE
        if (visible) {
            statusLine.visibility = View.GONE
            val params = rootView.getLayoutParams()
            params.width = hideButton.width

            // The width is 0 before the button has been laid out, so the code falls back to
            // HIDE_BUTTON_WIDTH_DP in pixels; for example, 40 dp at density 3 gives 120 px.
            if (params.width == 0) {
                params.width =
                    (HIDE_BUTTON_WIDTH_DP * rootView.resources.displayMetrics.density).toInt()
            }

            // The charts are hidden, and the narrowed root width set below is what shrinks the
            // panel.
            charts.visibility = View.INVISIBLE
            rootView.setLayoutParams(params)
            // The parent must re-run layout for the changed width to take effect.
            rootView.parent?.requestLayout()
        } else {
            statusLine.visibility = View.VISIBLE
            charts.visibility = View.VISIBLE
            updateView()
        }

        // Reports the new state to PlayerUtils: 1 after collapsing, 2 after expanding.
        PlayerUtils.setPlayerInfo(if (visible) 1 else 2)
    }

    private fun updateView() {
        val params = rootView.getLayoutParams()
        // For example, a maximum surface width of 2400 px gives an 800 px wide panel.
        params.width = DisplayUtils.getMaxSurfaceSize(rootView.context).x / 3
        rootView.setLayoutParams(params)
        rootView.parent.requestLayout()
    }

    /**
     * Every state is ignored while PlayerUtils.hasPlayerInfo() is false; state types other than
     * Playback and Idle leave the panel unchanged.
     */
    fun update(state: PlayerControllerState) {
        if (PlayerUtils.hasPlayerInfo()) {
            if (state is PlayerControllerState.Playback) {
                state.playback.run {
                    videoSize.run {
                        setResolution(width, height)
                    }
                    // A null track info or QOS in a playback state leaves the previous values in
                    // place.
                    tracksInfo?.let { setPlayerInfo(it) }
                    qos?.let { setQOS(it) }
                }
            } else if (state is PlayerControllerState.Idle) {
                // Idle refills the chart with flat placeholder samples and zeroes the counters;
                // because tracksInfo becomes null, the next playback sends its track info to the
                // chart again.
                charts.clear()
                tracksInfo = null
                downloadedKBytes = 0
                resolutionWidth = 0
                resolutionHeight = 0
                statusLine.text = ""
            }
        }
    }

    fun setFullscreen(isFullscreen: Boolean) {
        // The panel shows only in fullscreen with player info enabled; INVISIBLE keeps its layout
        // space while it is hidden.
        binding.root.visibility = if (isFullscreen && PlayerUtils.hasPlayerInfo()) View.VISIBLE else View.INVISIBLE
    }

    /**
     * Legend entry holding the label, the QOS id whose current value is appended to it, and the
     * color for the text and line; ID.EMPTY marks a title that has no value and no line.
     */
    private data class DescriptionText(val mText: String, val mId: PlayerQOS.ID, val mColor: Int)

    /**
     * One rung of a value ladder, used both for grid labels and for the nonlinear scale in
     * getPeriodValue; a non-empty mDescription is drawn at the left end of the rung's grid line.
     */
    private data class BandwidthInfo(
        val mValue: Int = 0,
        val mDescription: String = ""
    )

    /**
     * One chart sample: the bandwidth and time fields hold pixel offsets above the chart baseline,
     * scaled when the sample was taken, while the buffer fields hold raw values.
     */
    private class PlayerQOSPoint {
        internal var mNetBandwidthPoint: Float = 0f
        internal var mStreamBandwidthPoint: Float = 0f
        internal var mNetConnectTimeMs: Float = 0f
        internal var mNetNameLookupTimeMs: Float = 0f
        internal var mNetTotalTimeMs: Float = 0f
        internal var mNetStartTransferTimeMs: Float = 0f
        internal var mBufferPercents: Float = 0f
        internal var mBufferMs: Float = 0f
        /**
         * Set by onResolutionChanged on the newest sample; drawOnePath then draws a circle on the
         * stream line at that sample.
         */
        internal var mResolutionChanged: Boolean = false

        /**
         * Ids with no matching field, such as EMPTY, read as 0.
         */
        internal fun get(id: PlayerQOS.ID): Float {
            return when (id) {
                PlayerQOS.ID.NET_BANDWIDTH -> mNetBandwidthPoint
                PlayerQOS.ID.STREAM_BANDWIDTH -> mStreamBandwidthPoint
                PlayerQOS.ID.NET_TOTAL_TIME -> mNetTotalTimeMs
                PlayerQOS.ID.NET_START_TRANSFER_TIME -> mNetStartTransferTimeMs
                PlayerQOS.ID.NET_NAME_LOOKUP_TIME -> mNetNameLookupTimeMs
                PlayerQOS.ID.NET_CONNECT_TIME -> mNetConnectTimeMs
                PlayerQOS.ID.BUFFER_PERCENTS -> mBufferPercents
                PlayerQOS.ID.BUFFER_MILI_SECONDS -> mBufferMs
                else -> 0f
            }
        }
    }

    class BandwidthChartsView(context: Context, attrs: AttributeSet) :
        View(context, attrs) {
        private var mIsTablet: Boolean = false
        private val mBandwidthGrid = Path()
        private val mTimesGrid = Path()
        private var mCornerPathEffect: CornerPathEffect? = null
        private var mDashPathEffect: DashPathEffect? = null
        private val mPath: Path = Path()
        private val mBandwidthBuffer: Path = Path()
        /**
         * The chart height is CHART_HEIGHT times the truncated density; the width is 7/8 of the
         * canvas width and stays 0 until the first onDraw.
         */
        private var mChartHeight: Float = 0f
        private var mChartWidth: Float = 0f
        /**
         * Latest QOS object as passed in, used for legend values and the buffer bar.
         */
        private var mLastQOS: com.talnemex.libmediaplayercommon.base.player.PlayerQOS? = null

        private var mDensity: Float = 0f
        private var mTextSizeNano: Float = 0f
        private val mPaint = Paint(Paint.ANTI_ALIAS_FLAG)
        /**
         * Holds at most MAX_COLLECTED_VALUES samples, oldest first; it starts full of placeholders
         * and clear() refills it the same way, so the chart always draws 32 points.
         */
        private val mQOSQueue = ArrayDeque<PlayerQOSPoint>(MAX_COLLECTED_VALUES)
        /**
         * Raw mStreamBandwidth of the last sample; a ladder label equal to it is drawn green.
         */
        private var mStreamBandwidth: Int = 0
        private val mTimeouts = ArrayList<BandwidthInfo>()
        /**
         * Bandwidth ladder built from the track list; it is null until setPlayerInfo receives
         * tracks, and while it is null every bandwidth sample maps to 0.
         */
        private var mBandwidths: ArrayList<BandwidthInfo>? = null
        private val mBandwidthDescription = ArrayList<DescriptionText>()
        private val mTimesDescription = ArrayList<DescriptionText>()

        init {
            initialize(context)
        }

        override fun onDraw(canvas: Canvas) {
            initializeGrid(canvas)

            // Drawing works on a snapshot array, so all loops see one fixed set of points.
            val points =
                mQOSQueue.toTypedArray<PlayerQOSPoint>()

            if (points.isNotEmpty()) {
                // Bandwidth
                val y = drawBandwidths(canvas,  CHART_DELIMITER * mDensity, points)
                // The times chart is drawn only on tablets; on phones the buffer bar follows the
                // bandwidth chart directly.
                val x = if (mIsTablet) {
                    drawTimes(canvas, y, points)
                } else {
                    y
                }

                // At density 2 the bar lands at 520 px on tablets and at 280 px on phones.
                drawBuffer(canvas, x + CHART_DELIMITER * mDensity, points)
            }
        }

        fun setQOS(qos: com.talnemex.libmediaplayercommon.base.player.PlayerQOS) {
            mLastQOS = qos
            val qosPoint = PlayerQOSPoint()

            // Values are converted to pixels on arrival, so a later change of ladder or chart
            // height does not rescale samples already queued.
            qosPoint.mNetBandwidthPoint = bandwidthToPoint(qos.mNetworkBandwidth).toFloat()
            qosPoint.mStreamBandwidthPoint = bandwidthToPoint(qos.mStreamBandwidth).toFloat()

            qosPoint.mNetTotalTimeMs = timeToPoint(qos.mNetTotalTimeMs)
            qosPoint.mNetConnectTimeMs = timeToPoint(qos.mNetConnectTimeMs)
            qosPoint.mNetNameLookupTimeMs = timeToPoint(qos.mNetNameLookupTimeMs)
            qosPoint.mNetStartTransferTimeMs = timeToPoint(qos.mNetStartTransferTimeMs)

            qosPoint.mBufferPercents = qos.mBufferLengthPercents.toFloat()
            qosPoint.mBufferMs = qos.mBufferLengthMsec.toFloat()

            mStreamBandwidth = qos.mStreamBandwidth.toInt()

            // Dropping the oldest sample when the queue is full keeps a sliding window of the last
            // 32.
            if (mQOSQueue.size >= MAX_COLLECTED_VALUES) {
                mQOSQueue.poll()
            }
            mQOSQueue.add(qosPoint)
            // postInvalidate schedules a redraw through the view's message queue, so it can also
            // be called off the UI thread.
            postInvalidate()
        }

        fun clear() {
            mQOSQueue.clear()
            // Resets the held QOS object in place to a fresh PlayerQOS's values instead of
            // dropping the reference, so the legends and buffer bar keep drawing with those
            // values.
            mLastQOS?.set(com.talnemex.libmediaplayercommon.base.player.PlayerQOS())
            // nCopies repeats one shared PlayerQOSPoint, so every placeholder is the same all-zero
            // instance.
            mQOSQueue.addAll(Collections.nCopies<PlayerQOSPoint>(MAX_COLLECTED_VALUES, PlayerQOSPoint()))
        }

        /**
         * Flags only the newest sample, and only when both of its bandwidth offsets are non-zero;
         * the shared zero placeholders therefore never get flagged.
         */
        fun onResolutionChanged() {
            if (!mQOSQueue.isEmpty()) {
                val point = mQOSQueue.last
                if (point.mNetBandwidthPoint != 0f && point.mStreamBandwidthPoint != 0f) {
                    point.mResolutionChanged = true
                }
            }
        }

        private fun initialize(context: Context) {
            mTextSizeNano = getResources().getDimensionPixelSize(R.dimen.text_nano).toFloat()

            mPaint.style = Paint.Style.STROKE
            // Each draw helper overwrites these stroke and effect settings before it uses the
            // paint.
            mPaint.strokeWidth = (DEFAULT_STROKE_WIDTH * 4).toFloat()
            mPaint.textSize = mTextSizeNano
            mCornerPathEffect = CornerPathEffect(5f)
            // Dash pattern used for the rung lines in both grid helpers.
            val arr = floatArrayOf(20f, 20f, 5f, 20.5f)
            mDashPathEffect = DashPathEffect(arr, 0f)
            mPaint.pathEffect = mCornerPathEffect

            // Same placeholder fill as clear(), so a new view draws a flat baseline before any QOS
            // arrives.
            mQOSQueue.addAll(Collections.nCopies<PlayerQOSPoint>(MAX_COLLECTED_VALUES, PlayerQOSPoint()))
            mIsTablet = DeviceType.calculate(context).isTablet
            mBandwidthDescription.add(DescriptionText("Band(kbs)", PlayerQOS.ID.EMPTY, -1))
            mBandwidthDescription.add(
                DescriptionText("stream", PlayerQOS.ID.STREAM_BANDWIDTH, STREAM_COLOR)
            )
            mBandwidthDescription.add(DescriptionText("net", PlayerQOS.ID.NET_BANDWIDTH, NET_COLOR))
            mTimesDescription.add(DescriptionText("Times(ms)", PlayerQOS.ID.EMPTY, -1))
            mTimesDescription.add(
                DescriptionText("connect", PlayerQOS.ID.NET_CONNECT_TIME, TIME_COLOR_CONNECT)
            )
            mTimesDescription.add(
                DescriptionText("lookup", PlayerQOS.ID.NET_NAME_LOOKUP_TIME, TIME_COLOR_LOOKUP)
            )
            mTimesDescription.add(
                DescriptionText("start", PlayerQOS.ID.NET_START_TRANSFER_TIME, TIME_COLOR_START)
            )
            mTimesDescription.add(DescriptionText("total", PlayerQOS.ID.NET_TOTAL_TIME, TIME_COLOR_TOTAL))

            // Time ladder in milliseconds; each rung gets an equal share of the chart height, so
            // with these 8 rungs the 0–10 ms span is as tall as the 4000–10000 ms span.
            mTimeouts.add(BandwidthInfo(0))
            mTimeouts.add(BandwidthInfo(10))
            mTimeouts.add(BandwidthInfo(50))
            mTimeouts.add(BandwidthInfo(100))
            mTimeouts.add(BandwidthInfo(400))
            mTimeouts.add(BandwidthInfo(1000))
            mTimeouts.add(BandwidthInfo(4000))
            mTimeouts.add(BandwidthInfo(MAX_TIMEOUT_MS))

            // With no canvas this sets the density and chart height but leaves the width at 0, so
            // the first onDraw completes the setup.
            initializeGrid(null)
        }

        private fun initializeGrid(canvas: Canvas?) {
            if (mChartHeight == 0f || mChartWidth == 0f) {
                // Density is truncated to a whole number; for example, 2.75 becomes 2.0, giving a
                // 200 px chart height.
                mDensity = getResources().getDisplayMetrics().density.toInt().toFloat()
                mChartHeight = CHART_HEIGHT * mDensity
                if (canvas != null) {
                    // Integer math: a 1080 px canvas gives 1080 - 135 = 945 px.
                    mChartWidth = (canvas.width - canvas.width / 8).toFloat()
                }
            }
        }

        fun setPlayerInfo(info: TracksInfo?) {
            // A null or empty track list keeps the previous ladder.
            if (info != null && info.bandwidths.size > 0) {
                val bandwidths = info.bandwidths

                mBandwidths = ArrayList()
                mBandwidths!!.add(BandwidthInfo(0))
                // The ladder starts at 0, then lists non-auto tracks in reverse of the track list
                // order, each bitrate divided by 1024.
                for (bandwidth in bandwidths.reversed()) {
                    if (!bandwidth.isAuto) {
                        mBandwidths!!.add(
                            BandwidthInfo(
                                bandwidth.bitrate / 1024,
                                bandwidth.name
                            )
                        )
                    }
                }

                // Four fixed rungs follow the tracks: the step is 16384 / 4 = 4096, and the
                // running sum of step * i gives 4096, 12288, 24576 and 40960.
                val step = MAX_BANDWIDTH_KBS / DEFAULT_GRID_SIZE
                var bw = 0
                for (i in 1..DEFAULT_GRID_SIZE) {
                    bw += step * i
                    mBandwidths!!.add(BandwidthInfo(bw))
                }
            }
        }

        private fun toString(i: Int): String {
            return i.toString()
        }

        private fun bandwidthToValue(value: Int): String {
            // Negative values are shown as Timeout!.
            return if (value >= 0) value.toString() else "Timeout!"
        }

        private fun drawBandwidths(
            canvas: Canvas,
            y: Float,
            points: Array<PlayerQOSPoint>?
        ): Float {
            var y = y
            var x = 0f
            // y becomes the chart baseline, and the legend is drawn at the chart top, y -
            // mChartHeight.
            y += mChartHeight
            drawBandwidthGrid(canvas, y)

            for (it in mBandwidthDescription) {
                var text = it.mText
                if (it.mId !== PlayerQOS.ID.EMPTY) {
                    mLastQOS?.let { qos ->
                        text += " " + bandwidthToValue(qos.get(it.mId))
                    }
                }
                drawText(
                    canvas,
                    x,
                    y - mChartHeight,
                    text,
                    it.mColor,
                    mTextSizeNano
                )
                // Legend entries share the chart width evenly; for example, three entries on 945
                // px start 315 px apart.
                x += mChartWidth / mBandwidthDescription.size

                if (it.mId !== PlayerQOS.ID.EMPTY) {
                    drawOnePath(canvas, y, points, it.mId, it.mColor, DEFAULT_STROKE_WIDTH * 2)
                }
            }
            return y
        }

        private fun drawOnePath(
            canvas: Canvas, height: Float, points: Array<PlayerQOSPoint>?, id: PlayerQOS.ID,
            color: Int, width: Int
        ) {
            if (points != null) {
                mPath.rewind()

                val size = points.size
                var x: Float
                var y: Float

                // The path starts at the first sample's height; the x step is width / 32, so the
                // last of 32 samples ends at 31/32 of the width.
                mPath.moveTo(0f, height - points[0].get(id))
                var j = 0
                while (j < size && j < MAX_COLLECTED_VALUES) {
                    x = j * mChartWidth / MAX_COLLECTED_VALUES
                    y = height - points[j].get(id)
                    mPath.lineTo(x, y)

                    if (points[j].mResolutionChanged) {
                        // Resolution markers appear on the stream bandwidth line only.
                        if (id === PlayerQOS.ID.STREAM_BANDWIDTH) {
                            mPath.addCircle(x, y, CHART_CIRCLE_RADIUS.toFloat(), Path.Direction.CW)
                        }
                    }
                    j++
                }

                mPaint.style = Paint.Style.STROKE
                mPaint.strokeWidth = width.toFloat()
                // The corner effect must be restored because the grid helpers leave the dash
                // effect on the shared paint.
                mPaint.pathEffect = mCornerPathEffect
                mPaint.color = color
                canvas.drawPath(mPath, mPaint)
            }
        }

        private fun drawBandwidthGrid(canvas: Canvas, height: Float) {
            var x = 0f
            var y = height
            var x2 = mChartWidth
            var y2 = height - mChartHeight
            // The outline is drawn solid first; the path is then rewound and reused for the dashed
            // rung lines.
            mBandwidthGrid.addRect(x, y2, x2, y, Path.Direction.CW)

            mPaint.style = Paint.Style.STROKE
            mPaint.color = Color.LTGRAY
            mPaint.strokeWidth = DEFAULT_STROKE_WIDTH.toFloat()
            canvas.drawPath(mBandwidthGrid, mPaint)
            mBandwidthGrid.rewind()

            if (mBandwidths != null) {
                mPaint.style = Paint.Style.FILL
                val size = mBandwidths!!.size
                // Rungs are evenly spaced whatever their values, matching getPeriodValue: rung i
                // sits i * mChartHeight / size above the baseline.
                val chartPart = mChartHeight / size

                for (i in 0 until size) {
                    y = height - chartPart * i
                    mBandwidthGrid.moveTo(0f, y)
                    mBandwidthGrid.lineTo(mChartWidth, y)

                    val bw = mBandwidths!![i]
                    val text = toString(bw.mValue)
                    val textColor = if (bw.mValue == mStreamBandwidth)
                        Color.GREEN
                    else
                        Color.LTGRAY

                    if (!TextUtils.isEmpty(bw.mDescription)) {
                        drawText(canvas, x, y, bw.mDescription, textColor, mTextSizeNano)
                    }

                    // Value labels sit at the chart's right edge, with the text baseline lowered
                    // by half the text size so the label sits near its line.
                    drawText(canvas, mChartWidth, y + mPaint.textSize / 2, text, textColor, mTextSizeNano)
                }

                mPaint.color = Color.LTGRAY
                mPaint.strokeWidth = DEFAULT_STROKE_WIDTH.toFloat()
                mPaint.pathEffect = mDashPathEffect
                mPaint.style = Paint.Style.STROKE
                canvas.drawPath(mBandwidthGrid, mPaint)
            }
        }

        /**
         * Maps a value to a pixel offset on a piecewise-linear scale: rung i sits at i * period,
         * and values between two ascending rungs are interpolated. With 8 time rungs and a 200 px
         * height (period 25), 75 ms lies between 50 and 100 at index 2, giving (2 + 25/50) * 25 =
         * 62.5 px. Exactly 100 ms gives 75 px. A null or empty ladder, a zero value, or a value
         * matching no segment gives 0.
         */
        private fun getPeriodValue(map: ArrayList<BandwidthInfo>?, value: Int): Float {
            var result = 0f
            if (map != null && value != 0) {
                val size = map.size
                if (size == 0) {
                    return result
                }

                val lastValue = map[size - 1].mValue
                // Values at or above the top rung are pinned to the full chart height.
                if (value >= lastValue) {
                    return mChartHeight
                }

                val period = mChartHeight / size
                var i = 0
                while (i < size) {
                    val nextValue = map[i].mValue
                    val nextValue2: Int
                    // After i++, i indexes the next rung; the last rung is paired with 0, so it
                    // never forms a range.
                    i++
                    if (i < size) {
                        nextValue2 = map[i].mValue
                    } else {
                        nextValue2 = 0
                    }

                    if (value > nextValue && value < nextValue2) {
                        val delta = (nextValue2 - nextValue).toFloat()
                        // The fraction of the way between the two rungs is added to the lower
                        // rung's index.
                        result = i - 1 + if (delta > 0) (value - nextValue) / delta else 1f
                        break
                    }

                    if (value == nextValue) {
                        result = (i - 1).toFloat()
                        break
                    }
                }

                result *= period
            }
            return result
        }

        private fun bandwidthToPoint(bandwidth: Int): Float {
            return getPeriodValue(mBandwidths, bandwidth)
        }

        private fun timeToPoint(timeMs: Int): Float {
            return getPeriodValue(mTimeouts, timeMs)
        }

        /**
         * Same layout as the bandwidth grid, but with the fixed time ladder, white value labels
         * and no left-hand descriptions.
         */
        private fun drawTimesGrid(canvas: Canvas, height: Float) {
            var x: Float = 0f
            var y: Float = height
            var x2: Float = mChartWidth
            var y2: Float = height - mChartHeight
            mTimesGrid.addRect(x, y2, x2, y, Path.Direction.CW)

            mPaint.style = Paint.Style.STROKE
            mPaint.color = Color.LTGRAY
            mPaint.strokeWidth = DEFAULT_STROKE_WIDTH.toFloat()
            canvas.drawPath(mTimesGrid, mPaint)
            mTimesGrid.rewind()

            mPaint.style = Paint.Style.FILL
            val size = mTimeouts.size
            val chartPart = mChartHeight / size

            for (i in 0 until size) {
                y = height - chartPart * i

                mTimesGrid.moveTo(0f, y)
                mTimesGrid.lineTo(mChartWidth, y)

                var bw: BandwidthInfo = mTimeouts[i]
                mPaint.color = Color.LTGRAY

                drawText(
                    canvas,
                    mChartWidth,
                    y + mPaint.textSize / 2,
                    toString(bw.mValue),
                    Color.WHITE,
                    mTextSizeNano
                )
            }

            mPaint.color = Color.LTGRAY
            mPaint.strokeWidth = DEFAULT_STROKE_WIDTH.toFloat()
            mPaint.pathEffect = mDashPathEffect
            mPaint.style = Paint.Style.STROKE
            canvas.drawPath(mTimesGrid, mPaint)
        }

        private fun drawTimes(
            canvas: Canvas,
            y: Float,
            points: Array<PlayerQOSPoint>?
        ): Float {
            var y = y
            var x = 0f
            // The times chart starts one delimiter below the bandwidth baseline, and this function
            // returns the times chart's own baseline.
            y += CHART_DELIMITER * mDensity + mChartHeight
            drawTimesGrid(canvas, y)

            for (it in mTimesDescription) {
                var text = it.mText
                if (it.mId !== PlayerQOS.ID.EMPTY) {
                    mLastQOS?.let { qos ->
                        text += " " + bandwidthToValue(qos.get(it.mId))
                    }
                }
                drawText(
                    canvas,
                    x,
                    y - mChartHeight,
                    text,
                    it.mColor,
                    mTextSizeNano
                )
                x += mChartWidth / mTimesDescription.size

                if (it.mId !== PlayerQOS.ID.EMPTY) {
                    drawOnePath(canvas, y, points, it.mId, it.mColor, DEFAULT_STROKE_WIDTH * 2)
                }
            }
            return y
        }

        /**
         * A single Paint is shared by all helpers, so this sets every field that text drawing
         * needs regardless of what earlier calls left.
         */
        private fun drawText(
            canvas: Canvas,
            x: Float,
            y: Float,
            text: String,
            color: Int,
            textSize: Float
        ) {
            mPaint.textSize = textSize
            mPaint.style = Paint.Style.FILL
            mPaint.color = color
            mPaint.strokeWidth = (DEFAULT_STROKE_WIDTH * 2).toFloat()
            canvas.drawText(text, x, y, mPaint)
        }

        /**
         * Draws a bar whose length is the buffer fill share of 60% of the chart width, colored by
         * fill level, followed by a text summary; nothing is drawn until a QOS arrives.
         */
        private fun drawBuffer(canvas: Canvas, y: Float, points: Array<PlayerQOSPoint>?) {
            mLastQOS?.let { qos ->
                mPaint.style = Paint.Style.STROKE
                mPaint.strokeWidth = (DEFAULT_STROKE_WIDTH * 8).toFloat()
                mPaint.pathEffect = mCornerPathEffect

                val bufferPercents = qos.get(PlayerQOS.ID.BUFFER_PERCENTS).toFloat()
                // Integer division truncates to whole seconds, so 2500 ms shows as 2.0.
                val bufferTime = (qos.get(PlayerQOS.ID.BUFFER_MILI_SECONDS) / 1000).toFloat()
                val x = mChartWidth * 6 / 10
                // For example, a 945 px chart gives a 567 px slot, and a 50% fill draws 283.5 px.
                val x2 = bufferPercents * x / 100
                mBandwidthBuffer.moveTo(0f, y)
                mBandwidthBuffer.lineTo(x2, y)

                // Red below LOW_BUFFER_PERCENTS, yellow strictly between the low and mid
                // thresholds, and green at or above MID_BUFFER_PERCENTS.
                if (bufferPercents < LOW_BUFFER_PERCENTS) {
                    mPaint.color = Color.RED
                } else if (bufferPercents > LOW_BUFFER_PERCENTS && bufferPercents < MID_BUFFER_PERCENTS) {
                    mPaint.color = Color.YELLOW
                } else {
                    mPaint.color = Color.GREEN
                }
                canvas.drawPath(mBandwidthBuffer, mPaint)
                mBandwidthBuffer.rewind()
                // The text starts at the end of the full bar slot, so its position does not depend
                // on the fill level.
                drawText(
                    canvas,
                    x,
                    y,
                    "Buf: " + bufferPercents + "(%) ~ " + bufferTime + "(sec)",
                    Color.WHITE,
                    mTextSizeNano
                )
            }
        }

        companion object {
            private val NET_COLOR = -0xff0100
            private val STREAM_COLOR = -0xff01
            private val TIME_COLOR_CONNECT = Color.WHITE
            private val TIME_COLOR_LOOKUP = -0xffff01
            private val TIME_COLOR_START = -0xff01
            private val TIME_COLOR_TOTAL = -0xff0100
            /**
             * Number of fixed rungs appended to the bandwidth ladder above the track bitrates.
             */
            private val DEFAULT_GRID_SIZE = 4
            private val DEFAULT_STROKE_WIDTH = 1
            /**
             * Length of the sample window, and also the x divisor in drawOnePath.
             */
            private val MAX_COLLECTED_VALUES = 32
            private val MAX_BANDWIDTH_KBS = 1024 * 16
            private val MAX_TIMEOUT_MS = 10000
            private val LOW_BUFFER_PERCENTS = 30
            private val MID_BUFFER_PERCENTS = 50

            /**
             * Chart height and gap sizes, each multiplied by the truncated density.
             */
            private val CHART_HEIGHT = 100
            private val CHART_DELIMITER = 20
            private val CHART_CIRCLE_RADIUS = 4
        }
    }

    companion object {
        /**
         * Collapsed panel width in dp, used when the hide button has not been laid out yet.
         */
        private const val HIDE_BUTTON_WIDTH_DP = 40
    }
}
