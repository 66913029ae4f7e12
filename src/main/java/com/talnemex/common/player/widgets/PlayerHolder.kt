package com.talnemex.common.player.widgets

import android.content.Context
import android.graphics.Point
import android.graphics.Rect
import android.util.AttributeSet
import android.view.Gravity
import android.view.SurfaceHolder
import android.view.SurfaceView
import android.view.View
import android.widget.FrameLayout

import com.talnemex.libdeviceutils.DisplayUtils
import com.talnemex.libmediaplayercommon.base.player.SurfaceAdapter
import com.talnemex.libmediaplayercommon.base.player.SurfaceAdapterAbstract
import com.talnemex.utils.LogTv

/**
 * A holder for [SurfaceView] where player shows the video. It appends [SurfaceView] to itself and
 * handles different callbacks like: onSurfaceCreated etc.
 * If video resolution is known then it tries to scale it according to it.
 */
open class PlayerHolder(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : FrameLayout(context, attrs, defStyleAttr) {
    private var videoWidth: Int = 0
    private var videoHeight: Int = 0
    private var scaleType: Int = 0
    private var displayW: Int = 0
    private var displayH: Int = 0
    private var callback: PlayerCallback? = null
    private var isFullscreen: Boolean = false
    /**
     * Created surface adapter for interaction with player
     */
    protected var surfaceAdapter: SurfaceAdapterAbstract? = null
    protected var surfaceCreated: Boolean = false
    protected var needCreateSurface = true

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    init {
        // The display size is read once here. After that, only onLayout changes it, and only by
        // growing it.
        val displaySize = DisplayUtils.getDisplaySizeForPlayer(context)
        displayH = displaySize.y
        displayW = displaySize.x
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Subclasses can clear needCreateSurface to stop the surface being created automatically
        // on attach.
        if (needCreateSurface) {
            createSurfaceIfNeeded()
        }
    }

    /**
     * This method can be override in subclasses as all logic with creating and managing surfaces
     * Is deferred to PlayerHolder. By default it creates [SurfaceView]
     *
     * @return SurfaceAdapter
     */
    protected open fun createSurface(): SurfaceAdapterAbstract {
        val surfaceView = SurfaceView(context)
        val surfaceAdapter = SurfaceAdapter.init(surfaceView, object:  SurfaceHolder.Callback {
            override fun surfaceCreated(holder: SurfaceHolder) {
                this@PlayerHolder.surfaceCreated()
            }

            override fun surfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) {
                this@PlayerHolder.surfaceChanged(format, width, height)
            }

            override fun surfaceDestroyed(holder: SurfaceHolder) {
                this@PlayerHolder.surfaceDestroyed()
            }
        })
        addView(surfaceView, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER))
        return surfaceAdapter
    }

    /**
     * Method that creates surface if it wasn't created earlier
     */
    fun createSurfaceIfNeeded() {
        if (surfaceAdapter == null) {
            surfaceAdapter = createSurface()
        }
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        super.onLayout(changed, l, t, r, b)
        var right = r
        var bottom = b

        // In fullscreen landscape the stored display size only grows to match the layout bounds,
        // and the children are then laid out against that size.
        if (isFullscreen && bottom <= right) { // means that we should use max screen size (landscape mode)
            if (bottom > displayH)
                displayH = bottom
            if (right > displayW)
                displayW = right
            right = displayW
            bottom = displayH
        }
        // The children are shifted by this offset in fullscreen, so the video stays centred on the
        // visible screen area.
        val offset = getGlobalOffset()
        val childCount = childCount
        val width = right - l
        val height = bottom - t

        // each visible child is sized to the video aspect ratio according to the scale type and centered
        for (i in 0..childCount - 1) {
            val child = getChildAt(i)
            if (child.visibility != View.GONE) {
                var w = width
                var h = height
                val videoWidth = videoWidth
                if (videoWidth > 0 && this.videoHeight > 0) {
                    val videoHeight = videoHeight
                    val videoSar = videoWidth.toFloat() / videoHeight
                    val playerSar = width.toFloat() / height
                    when (scaleType) {
                        0, 1 -> if ((videoSar < playerSar && scaleType == 1 || videoSar >= playerSar && scaleType == 0)) {
                            w = width
                            // Multiplying before dividing keeps integer precision here. The result
                            // is truncated.
                            h = width * videoHeight / videoWidth
                        } else {
                            w = height * videoWidth / videoHeight
                            h = height
                        }
                    }
                }
                val centerLeft = (width - w) / 2 - offset.x
                val centerTop = (height - h) / 2 - offset.y
                LogTv.d(this, "parent: ", width, "x", height, " child: ", w, "x", h, " offset: ", offset.x, "x", offset.y, " position: ", centerLeft, "x", centerTop, " expanded: ", isFullscreen)
                LogTv.d(this, "layout rect - ", centerLeft, ", ", centerTop, " - ", centerLeft + w, ", ", centerTop + h)
                child.layout(centerLeft, centerTop, centerLeft + w, centerTop + h)
            }
        }
    }

    /**
     * Since we put SurfaceView to a FrameLayout and FrameLayout can be ahead of screen size by its
     * width and height we should calculate offset from start of the layout and use it for
     * calculating correct sizes of surfaces. If not taken into account, then surface width and
     * height can be from 0 till surface_offset_X and surface_offset_Y.
     *
     * @return offset from start coordinates of the layout coordinates
     */
    fun getGlobalOffset(): Point {
        // The shared ZERO_POINT is returned when not fullscreen, so callers must never modify the
        // returned Point.
        var point = ZERO_POINT
        if (isFullscreen) {
            point = Point()
            getGlobalVisibleRect(Rect(), point)
        }
        return point
    }

    /**
     * Sets video width and height and updates UI if needed
     *
     * @param width
     * @param height
     */
    fun setVideoSize(width: Int, height: Int) {
        LogTv.d(this, "setVideoSize: ", width, "x", height)
        if (videoHeight != height || videoWidth != width) {
            videoWidth = width
            videoHeight = height
            // Zero or negative sizes are stored but do not trigger a relayout, and onLayout skips
            // aspect scaling while videoWidth is not positive.
            if (height > 0 && width > 0) {
                requestLayoutIfNeeded()
            }
        }
    }

    /**
     * Sets fullscreen parameter (at this stage mainly used for the landscape orientation of
     * the layout)
     *
     * @param isFullscreen
     */
    fun setFullscreen(isFullscreen: Boolean) {
        LogTv.d(this, "setFullscreen: ", isFullscreen)
        if (isFullscreen != this.isFullscreen) {
            this.isFullscreen = isFullscreen
            requestLayoutIfNeeded()
        }
    }

    /**
     * Safe method to check if layout is already applied
     */
    fun requestLayoutIfNeeded() {
        // Avoids queuing another layout pass while one is already pending.
        if (!isLayoutRequested) {
            requestLayout()
        }
    }

    /**
     * Sets current scale type (player will try to adapt video size according to this)
     *
     * @param scaleType scale type: 0 - fit to screen 1 - crop
     */
    fun setScaleType(scaleType: Int) {
        LogTv.d(this, "setScaleType: ", scaleType)
        if (this.scaleType != scaleType) {
            this.scaleType = scaleType
            // Without a known video size the scale type has no effect on layout, so no relayout is
            // needed.
            if (videoHeight > 0 && videoWidth > 0) {
                requestLayoutIfNeeded()
            }
        }
    }

    /**
     * Method that destroys all surface adapters etc.
     */
    fun destroySurface() {
        if (surfaceAdapter != null) {
            // The callback is cleared first, so no surface event raised from here on is forwarded
            // to it.
            callback = null
            surfaceAdapter!!.onDestroy()
            removeView(surfaceAdapter!!.surface)
            if (surfaceCreated) {
                surfaceCreated = false
            }
            surfaceAdapter = null
        }
    }

    /**
     * Sets callback that will receive a call after surface was created or surface params have been
     * changed or surface destroyed
     *
     * @param callback
     */
    fun setCallback(callback: PlayerCallback) {
        // Setting the same callback again is ignored, which prevents a duplicate onCreated.
        if (this.callback != callback) {
            this.callback = callback
            // A callback registered after the surface already exists gets onCreated immediately.
            // Otherwise it waits for surfaceCreated.
            val adapter = if (surfaceCreated) surfaceAdapter else null
            if (adapter != null) {
                callback.onCreated(this, adapter)
            }
        }
    }

    fun surfaceCreated() {
        surfaceCreated = true
        val adapter = surfaceAdapter
        if (adapter != null && callback != null) {
            callback!!.onCreated(this, adapter)
        }
    }

    fun surfaceChanged(format: Int, width: Int, height: Int) {
        // In fullscreen the stored display size is reported instead of the view size
        if (callback != null) {
            // The callback gets the parent size, not the surface width and height passed in.
            val parentWidth = if (isFullscreen) displayW else this.width
            val parentHeight = if (isFullscreen) displayH else this.height
            LogTv.d(this, "Surface changed f:", format, ",w:", width, ",h:", height, "pw:", parentWidth, ",ph:", parentHeight)

            val adapter = surfaceAdapter
            if (adapter != null && callback != null) {
                callback!!.onSizeChanged(adapter, parentWidth, parentHeight)
            }
        }
    }

    fun surfaceDestroyed() {
        surfaceCreated = false
        val adapter = surfaceAdapter
        if (adapter != null && callback != null) {
            callback!!.onDestroyed(adapter)
        }
    }

    interface PlayerCallback {

        fun onCreated(holder: PlayerHolder, adapter: SurfaceAdapterAbstract)

        fun onSizeChanged(adapter: SurfaceAdapterAbstract, width: Int, height: Int)

        fun onDestroyed(adapter: SurfaceAdapterAbstract)
    }

    companion object {
        private val ZERO_POINT = Point(0, 0)
    }
}
