/*
 * Shows images through Glide: setImageSource turns each kind of source into one of the loadFrom*
 * calls, and each call builds one request with placeholder, fade, cache, transformation, size and
 * format settings into a BaseImageViewTarget. A load runs only once the view is attached, visible
 * and has a non-zero size; until then the latest request waits in scheduledImageTask, and attach,
 * layout and visibility callbacks retry it. A source hash skips repeated loads of the same input,
 * and cancelImageLoading resets that hash, the live-refresh state and the shown drawable together.
 * A Uri with a refresh delay is reloaded by RetryTask after each success or failure while the view
 * is visible, bypassing Glide's caches and using a copy of the current bitmap as placeholder.
 * Those copies are tracked weakly and recycled once no longer displayed, and PercentPadding
 * enlarges the decoded bitmap with a border.
 */
package com.talnemex.widgets

import android.content.Context
import android.content.ContextWrapper
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.Icon
import android.graphics.drawable.LayerDrawable
import android.net.Uri
import android.os.Build
import android.util.AttributeSet
import android.view.View
import androidx.core.view.ViewCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestBuilder
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.MultiTransformation
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.load.resource.drawable.DrawableDecoderCompat
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.bumptech.glide.util.Util
import com.google.android.material.imageview.ShapeableImageView
import com.talnemex.glide.GlideHelper
import com.talnemex.glide.transitions.RevisedCrossFadeFactory
import com.talnemex.utils.Log
import com.talnemex.utils.LogTv
import java.lang.ref.WeakReference
import java.net.URI
import java.nio.ByteBuffer
import java.security.MessageDigest
import java.util.concurrent.TimeUnit
import kotlin.math.roundToInt
import kotlin.text.Charsets

/**
 * The view is its own RequestListener, so every Glide request built here reports success or
 * failure back to this instance, which drives retries and isLoaded.
 */
open class BaseImageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ShapeableImageView(context, attrs, defStyleAttr), RequestListener<Drawable> {

    var cornerRadiusPx: Int? = null
        set(value) {
            // Zero or negative radii become null, so the XML default of -1 means no RoundedCorners
            // transformation is added.
            field = value?.takeIf { it > 0 }
        }
    var percentPadding: Float? = null
        set(value) {
            // Only values strictly between 0 and 0.5 are kept; the XML default of -1 or a value of
            // 0.5 or more becomes null and no PercentPadding is added.
            field = value?.takeIf { it > 0f && it < 0.5f }
        }
    var fadeDurationMillis: Int? = null
        set(value) {
            // A zero or negative duration, including the XML default of 0, disables the
            // cross-fade.
            field = value?.takeIf { it > 0 }
        }

    /**
     * Hash of listOf(source, transformations) for the current request; null means nothing is
     * loaded or the load was cancelled.
     */
    private var sourceHashCode: Int? = null

    /**
     * Holds only the most recent deferred load; it is cleared when it runs or when loading is
     * cancelled.
     */
    private var scheduledImageTask: (() -> Unit)? = null
    var imageLoadedListener: ((drawable: Drawable) -> Unit)? = null
    /**
     * Set true only in onResourceReady and reset by cancelImageLoading.
     */
    var isLoaded = false
        private set
    /**
     * Read only when an IImageBase source is resolved into a URL, so changing it afterwards does
     * not reload the image.
     */
    var isBlurred: Boolean = false

    /**
     * Shown when loading is cleared and used as the fallback placeholder; the getter passes it
     * through GlideHelper's safe().
     */
    var emptyStub: Drawable? = null
        get() = field?.let { GlideHelper.run { it.safe() } }

    /**
     * Uri and refresh delay in seconds of a live image; while non-null, requests skip caches and
     * results schedule a reload.
     */
    private var liveRetryDescriptor: Pair<Uri, Long>? = null
    /**
     * The posted runnable reaches the view only through a WeakReference.
     */
    private val retryTask: RetryTask by lazy { RetryTask(this) }
    /**
     * Bitmap copies made as retry placeholders, kept weakly so they can be recycled once no longer
     * displayed.
     */
    private val recyclablePlaceholders = arrayListOf<WeakReference<BitmapDrawable>>()

    private val sizeController: ViewSizeController

    init {
        if (attrs != null) {
            // Styled attributes must be recycled, which the finally block below does even if
            // reading throws.
            val attributes = context.theme.obtainStyledAttributes(
                attrs,
                R.styleable.BaseImageView,
                defStyleAttr,
                0
            )
            // The try block yields the android:src resource id, or srcCompat when android:src is
            // unset, or null when neither is set.
            val resId = try {
                // A missing corner_radius gives -1f, which rounds to -1 and is dropped to null by
                // the setter.
                cornerRadiusPx = attributes.getDimension(
                    R.styleable.BaseImageView_corner_radius,
                    -1f
                ).roundToInt()
                isBlurred = attributes.getBoolean(R.styleable.BaseImageView_blur, false)
                emptyStub = attributes.getResourceId(R.styleable.BaseImageView_empty_stub, 0)
                    .takeIf { it != 0 }
                    ?.let { DrawableDecoderCompat.getDrawable(context, it, null) }
                percentPadding = attributes.getFloat(R.styleable.BaseImageView_percent_padding, -1f)
                fadeDurationMillis =
                    attributes.getInteger(R.styleable.BaseImageView_fade_anim_duration_millis, 0)
                attributes.getResourceId(R.styleable.BaseImageView_android_src, 0)
                    .takeIf { it != 0 } ?: attributes.getResourceId(
                    R.styleable.BaseImageView_srcCompat,
                    0
                ).takeIf { it != 0 }
            } finally {
                attributes.recycle()
            }
            if (resId != null) {
                // During init the view is not attached, so this only stores the load in
                // scheduledImageTask until attach and layout.
                setImageSource(resId)
            }
            sizeController = ViewSizeController(this, attrs)
        } else {
            sizeController = ViewSizeController(this)
        }
    }

    /**
     * Compares the hash of source and transformations with the current one, so an identical repeat
     * call does nothing. cancelImageLoading must run before sourceHashCode is set because it nulls
     * that field. If no usable Glide context exists, the hash stays set and no request starts.
     * With isRetry false the placeholder is emptyStub.
     */
    protected fun loadFromAny(source: Any, transformations: List<BitmapTransformation>) {
        val newHashCode = listOf(source, transformations).hashCode()
        if (sourceHashCode != newHashCode) {
            cancelImageLoading()
            sourceHashCode = newHashCode
            glideContext()?.let { context ->
                if (LogTv.hasActiveLoggers())
                    LogTv.d(Log.createTag(), "${logView()}*LOAD STARTED* ${logSource()}")
                recycleSafePlaceholders()
                val placeholder = createSafePlaceholder(false)
                Glide.with(context)
                    .`as`(Drawable::class.java)
                    .load(source)
                    .applyFadeTransition(placeholder)
                    .applyPlaceholders(placeholder)
                    .applySkipCacheIfNeed()
                    .applyTransformations(transformations)
                    .applySize()
                    .applyFormat()
                    .listener(this@BaseImageView)
                    .into(BaseImageViewTarget(this@BaseImageView))
                    .reloadOnAttachedIfNeed()
            }
        }
    }

    /**
     * Same flow as loadFromAny, with the Bitmap object and the list forming the hash.
     */
    protected fun loadFromBitmap(source: Bitmap, transformations: List<BitmapTransformation>) {
        val newHashCode = listOf(source, transformations).hashCode()
        if (sourceHashCode != newHashCode) {
            cancelImageLoading()
            sourceHashCode = newHashCode
            glideContext()?.let { context ->
                if (LogTv.hasActiveLoggers())
                    LogTv.d(Log.createTag(), "${logView()}*LOAD STARTED* ${logSource()}")
                recycleSafePlaceholders()
                val placeholder = createSafePlaceholder(false)
                Glide.with(context)
                    .`as`(Drawable::class.java)
                    .load(source)
                    .applyFadeTransition(placeholder)
                    .applyPlaceholders(placeholder)
                    .applySkipCacheIfNeed()
                    .applyTransformations(transformations)
                    .applySize()
                    .applyFormat()
                    .listener(this@BaseImageView)
                    .into(BaseImageViewTarget(this@BaseImageView))
                    .reloadOnAttachedIfNeed()
            }
        }
    }

    /**
     * Same flow as loadFromAny, with the Drawable object and the list forming the hash.
     */
    protected fun loadFromDrawable(source: Drawable, transformations: List<BitmapTransformation>) {
        val newHashCode = listOf(source, transformations).hashCode()
        if (sourceHashCode != newHashCode) {
            cancelImageLoading()
            sourceHashCode = newHashCode
            glideContext()?.let { context ->
                if (LogTv.hasActiveLoggers())
                    LogTv.d(Log.createTag(), "${logView()}*LOAD STARTED* ${logSource()}")
                recycleSafePlaceholders()
                val placeholder = createSafePlaceholder(false)
                Glide.with(context)
                    .`as`(Drawable::class.java)
                    .load(source)
                    .applyFadeTransition(placeholder)
                    .applyPlaceholders(placeholder)
                    .applySkipCacheIfNeed()
                    .applyTransformations(transformations)
                    .applySize()
                    .applyFormat()
                    .listener(this@BaseImageView)
                    .into(BaseImageViewTarget(this@BaseImageView))
                    .reloadOnAttachedIfNeed()
            }
        }
    }

    /**
     * Same flow as loadFromAny, with the resource id and the list forming the hash.
     */
    protected fun loadFromResource(source: Int, transformations: List<BitmapTransformation>) {
        val newHashCode = listOf(source, transformations).hashCode()
        if (sourceHashCode != newHashCode) {
            cancelImageLoading()
            sourceHashCode = newHashCode
            glideContext()?.let { context ->
                if (LogTv.hasActiveLoggers())
                    LogTv.d(Log.createTag(), "${logView()}*LOAD STARTED* ${logSource()}")
                recycleSafePlaceholders()
                val placeholder = createSafePlaceholder(false)
                Glide.with(context)
                    .`as`(Drawable::class.java)
                    .load(source)
                    .applyFadeTransition(placeholder)
                    .applyPlaceholders(placeholder)
                    .applySkipCacheIfNeed()
                    .applyTransformations(transformations)
                    .applySize()
                    .applyFormat()
                    .listener(this@BaseImageView)
                    .into(BaseImageViewTarget(this@BaseImageView))
                    .reloadOnAttachedIfNeed()
            }
        }
    }

    /**
     * Same uri and list with a different timeout give the same hash, so that call is skipped and
     * the descriptor is not updated.
     */
    protected fun loadFromUri(
        uri: Uri,
        liveTimeoutSeconds: Long? = null,
        transformations: List<BitmapTransformation> = emptyList()
    ) {
        val newHashCode = listOf(uri, transformations).hashCode()
        if (sourceHashCode != newHashCode) {
            cancelImageLoading()
            sourceHashCode = newHashCode

            if (liveTimeoutSeconds != null) {
                // Assigned after cancelImageLoading, which clears it, and before the builder
                // chain, so applySkipCacheIfNeed sees it; e.g. a timeout of 30 reloads about 30000
                // ms after each result.
                liveRetryDescriptor = uri to liveTimeoutSeconds
            }

            glideContext()?.let { context ->
                if (LogTv.hasActiveLoggers())
                    LogTv.d(Log.createTag(), "${logView()}*LOAD STARTED* ${logSource()}")
                recycleSafePlaceholders()
                val placeholder = createSafePlaceholder(false)
                Glide.with(context)
                    .`as`(Drawable::class.java)
                    .load(uri)
                    .applyFadeTransition(placeholder)
                    .applyPlaceholders(placeholder)
                    .applySkipCacheIfNeed()
                    .applyTransformations(transformations)
                    .applySize()
                    .applyFormat()
                    .listener(this@BaseImageView)
                    .into(BaseImageViewTarget(this@BaseImageView))
                    .reloadOnAttachedIfNeed()
            }
        }
    }

    private fun RequestBuilder<Drawable>.applyFadeTransition(placeholder: Drawable?): RequestBuilder<Drawable> {
        return if (fadeDurationMillis != null) {
            // The cross-fade starts from the placeholder drawable.
            transition(RevisedCrossFadeFactory.newTransition(fadeDurationMillis!!, placeholder))
        } else {
            this
        }
    }

    private fun RequestBuilder<Drawable>.applyPlaceholders(placeholder: Drawable?): RequestBuilder<Drawable> {
        // The same drawable serves as placeholder and error image, so a failed load keeps showing
        // emptyStub or the retained copy.
        return this
            .placeholder(placeholder)
            .error(placeholder)
    }

    private fun RequestBuilder<Drawable>.applySkipCacheIfNeed(): RequestBuilder<Drawable> {
        return if (liveRetryDescriptor != null) {
            // Live images bypass memory and disk caches so each refresh fetches the uri again
            // instead of reusing the first result.
            skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE)
        } else {
            this
        }
    }

    private fun RequestBuilder<Drawable>.applyTransformations(transformations: List<BitmapTransformation>): RequestBuilder<Drawable> {
        // Order is corners, then caller transformations, then padding, so the padding border
        // surrounds the rounded image; e.g. radius 16, one caller transform and padding 0.1 give a
        // three-step MultiTransformation, and no entries mean no transform.
        val commonTransformations = listOfNotNull(
            cornerRadiusPx?.let { RoundedCorners(it) },
            *transformations.toTypedArray(),
            percentPadding?.let { PercentPadding(it) }
        ).takeIf { it.isNotEmpty() }
        return if (commonTransformations != null) {
            transform(MultiTransformation(commonTransformations))
        } else {
            this
        }
    }

    private fun RequestBuilder<Drawable>.applySize(): RequestBuilder<Drawable> {
        // Requests the current view size; the usual path starts loads only when width and height
        // are both positive.
        return override(width, height)
    }

    private fun RequestBuilder<Drawable>.applyFormat(): RequestBuilder<Drawable> {
        // Decode format comes from GlideHelper.decodeFormat.
        return format(GlideHelper.decodeFormat)
    }

    /**
     * Schedules a reload of a live image after its refresh delay
     */
    private fun retryIfNeeded() {
        // Nothing is scheduled while the view is not VISIBLE. Existing callbacks are removed first
        // so at most one retry is pending. Failures reschedule too, because both listener
        // callbacks call this.
        liveRetryDescriptor?.takeIf { isVisible() }?.let { (uri, timeout) ->
            if (LogTv.hasActiveLoggers())
                LogTv.d(
                    Log.createTag(),
                    "${logView()}*SCHEDULED* Scheduled $uri with delay $timeout sec. ${logSource()}"
                )
            removeCallbacks(retryTask)
            postDelayed(retryTask, TimeUnit.SECONDS.toMillis(timeout))
        }
    }

    /**
     * Resets every piece of load state, and glideClear shows emptyStub in place of the current
     * image.
     */
    fun cancelImageLoading() {
        if (sourceHashCode != null && LogTv.hasActiveLoggers())
            LogTv.d(Log.createTag(), "${logView()}*LOAD CANCELED* ${logSource()}")
        scheduledImageTask = null
        liveRetryDescriptor = null
        removeCallbacks(retryTask)
        glideClear()
        sourceHashCode = null
        isLoaded = false
    }

    override fun onLoadFailed(
        e: GlideException?,
        model: Any?,
        target: Target<Drawable>,
        isFirstResource: Boolean
    ): Boolean {
        // Returning false lets Glide go on and show the error drawable on the target.
        Log.w(e) { "${logView()}*LOAD FAILED* ${logSource()}" }
        retryIfNeeded()
        return false
    }

    override fun onResourceReady(
        resource: Drawable,
        model: Any,
        target: Target<Drawable>?,
        dataSource: DataSource,
        isFirstResource: Boolean
    ): Boolean {
        if (LogTv.hasActiveLoggers())
            LogTv.d(Log.createTag(), "${logView()}*LOAD SUCCESS* ${logSource()}")
        // The retry is scheduled before isLoaded and the listener so a live refresh continues even
        // if the listener throws.
        retryIfNeeded()
        isLoaded = true
        imageLoadedListener?.invoke(resource)
        // Returning false lets the target receive the resource and run the transition.
        return false
    }

    override fun setImageResource(resId: Int) {
        // These overrides only forward to super, so images set directly skip Glide and leave
        // sourceHashCode unchanged.
        super.setImageResource(resId)
    }

    override fun setImageDrawable(drawable: Drawable?) {
        super.setImageDrawable(drawable)
    }

    override fun setImageBitmap(bitmap: Bitmap?) {
        super.setImageBitmap(bitmap)
    }

    override fun setImageIcon(icon: Icon?) {
        super.setImageIcon(icon)
    }

    override fun setImageURI(uri: Uri?) {
        super.setImageURI(uri)
    }

    fun setImageSource(source: Any?) {
        setImageSource(source, emptyList())
    }

    open fun setImageSource(source: Any?, transformations: List<BitmapTransformation>) {
        // Icon is checked first and only on API 23 or later, where Icon.loadDrawable exists; a
        // null drawable from it starts no load.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && source is Icon) {
            startOrScheduleImageTask {
                source.loadDrawable(context)?.let { loadFromDrawable(it, transformations) }
            }
        } else when (source) {
            is Int -> startOrScheduleImageTask { loadFromResource(source, transformations) }
            is Drawable -> startOrScheduleImageTask { loadFromDrawable(source, transformations) }
            is Bitmap -> startOrScheduleImageTask { loadFromBitmap(source, transformations) }
            is Uri -> startOrScheduleImageTask { loadFromUri(source, transformations = transformations) }
            is URI -> startOrScheduleImageTask {
                loadFromUri(
                    Uri.parse(source.toString()),
                    transformations = transformations
                )
            }
            is String -> startOrScheduleImageTask { loadFromUri(Uri.parse(source), transformations = transformations) }
            is IImageBase -> startOrScheduleImageTask {
                // Non-positive or missing refresh rates give null, which makes the load non-live.
                val liveRefreshRate = source.refreshRate?.takeIf { it > 0 }?.toLong()
                // The URL is requested with the current size, which is known because the task runs
                // only after layout; a null URL cancels loading.
                source.getImageUrl(width, height, scaleType, isBlurred)?.let { Uri.parse(it) }
                    ?.let { loadFromUri(it, liveRefreshRate, transformations = transformations) } ?: cancelImageLoading()
            }
            // A null source cancels immediately rather than being deferred, which also drops any
            // pending task.
            null -> cancelImageLoading()
            else -> startOrScheduleImageTask { loadFromAny(source, transformations) }
        }
    }

    fun setAspectRatio(aspectRatio: Float) {
        // Delegates to the size controller.
        sizeController.setAspectRatio(aspectRatio)
    }

    protected fun startOrScheduleImageTask(imageTask: () -> Unit) {
        // Runs the task only when attached, visible and sized; otherwise it replaces any pending
        // task, so only the latest request survives.
        val isAttachedToWindow = ViewCompat.isAttachedToWindow(this)
        if (isAttachedToWindow && isVisible() && width > 0 && height > 0) {
            scheduledImageTask = null
            imageTask()
        } else {
            scheduledImageTask = imageTask
            if (isAttachedToWindow && !isLayoutRequested) {
                // The scheduled task is started again from onLayout
                requestLayout()
            }
        }
    }

    private fun isVisible() = visibility == View.VISIBLE

    /**
     * Walks ContextWrapper bases until a LifecycleOwner or a non-wrapper is reached, stopping if a
     * base is null. An owner that is INITIALIZED or DESTROYED yields null, and then loads are
     * skipped and clearing skips Glide.
     */
    private fun glideContext(): Context? {
        var currentContext: Context? = context
        while (currentContext !is LifecycleOwner && currentContext is ContextWrapper) {
            currentContext = (currentContext as? ContextWrapper)?.baseContext ?: break
        }

        // Contexts without a lifecycle are used as is, lifecycle owners must be at least created
        return currentContext?.takeIf {
            it !is LifecycleOwner || it.lifecycle.currentState.isAtLeast(Lifecycle.State.CREATED)
        }
    }

    private fun glideClear() {
        glideContext()?.let { context ->
            Glide.with(context).clear(this)
        }
        // The placeholder is replaced before recycling so copies that were on screen are no longer
        // in use.
        super.setImageDrawable(emptyStub)
        recycleSafePlaceholders()
    }

    /**
     * With isRetry false this returns emptyStub. A retry copies the shown bitmap so the
     * placeholder does not share the bitmap currently displayed. If the copy fails with
     * OutOfMemoryError, emptyStub is used instead, and a non-bitmap drawable is used as is.
     */
    private fun createSafePlaceholder(isRetry: Boolean): Drawable? {
        // Only a live retry keeps a copy of the current image as placeholder
        val safeDrawable = this.drawable?.takeIf { isRetry && liveRetryDescriptor != null }
            ?.let { GlideHelper.run { it.safe() } }
        val copiedDrawable =
            if (safeDrawable is BitmapDrawable)
                safeDrawable.bitmap?.let { bitmap ->
                    try {
                        bitmap.copy(
                            bitmap.config, false
                        )
                    } catch (e: OutOfMemoryError) {
                        Log.e(e) { "${logView()}*PLACEHOLDER ERROR* ${logSource()}" }
                        null
                    }
                }
                    ?.let { BitmapDrawable(resources, it) }
                    ?.also { recyclablePlaceholders.add(WeakReference(it)) }
            else safeDrawable
        return copiedDrawable ?: emptyStub
    }

    private fun recycleSafePlaceholders() {
        // A copy counts as in use if it is the current drawable or any layer of a LayerDrawable,
        // compared after unwrapping. With no current drawable at all, the ?: true fallback treats
        // it as in use and it is not recycled.
        recyclablePlaceholders.forEach { holderRef ->
            holderRef.get()?.takeIf { it.bitmap?.isRecycled == false }?.let { holder ->
                val inUse = this.drawable?.let { GlideHelper.run { it.unwrapped() } }
                    ?.let { currentDrawable ->
                        if (currentDrawable is LayerDrawable) {
                            (0 until (currentDrawable.numberOfLayers)).any {
                                GlideHelper.run { currentDrawable.getDrawable(it).unwrapped() } === holder
                            }
                        } else {
                            currentDrawable === holder
                        }
                    } ?: true
                if (!inUse) {
                    holder.bitmap?.recycle()
                }
            }
        }
        // Drops references that were cleared, already recycled or had no bitmap, keeping only live
        // copies.
        recyclablePlaceholders.removeAll { it.get()?.bitmap?.isRecycled != false }
    }

    private fun logView() = "BaseImageView hc#${hashCode()} | "
    private fun logSource() = "Image source hc#${sourceHashCode}. "

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Attaching is one of the conditions a deferred load waits for.
        scheduledImageTask?.let {
            startOrScheduleImageTask(it)
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // A non-null result from the size controller replaces the incoming measure specs.
        val result = sizeController.onMeasure(widthMeasureSpec, heightMeasureSpec)
        if (result != null) {
            super.onMeasure(result.widthMeasuredSpec, result.heightMeasuredSpec)
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        }
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        val result = sizeController.onLayout(changed, left, top, right, bottom)
        if (result != null) {
            super.onLayout(changed, result.left, result.top, result.right, result.bottom)
        } else {
            super.onLayout(changed, left, top, right, bottom)
        }
        // Once laid out the view has a size, so a load deferred for zero width or height can start
        // here.
        if (scheduledImageTask != null) {
            startOrScheduleImageTask(scheduledImageTask!!)
        }
    }

    /**
     * The visibility argument belongs to changedView, which may be an ancestor, while the load
     * checks test only this view's own visibility.
     */
    override fun onVisibilityChanged(changedView: View, visibility: Int) {
        super.onVisibilityChanged(changedView, visibility)

        if (visibility == View.VISIBLE) {
            if (scheduledImageTask != null) {
                // A pending load takes priority; otherwise a live image resumes at once via post
                // instead of waiting for the full delay.
                startOrScheduleImageTask(scheduledImageTask!!)
            } else if (liveRetryDescriptor != null) {
                // Resume live refresh
                post(retryTask)
            }
        } else if (liveRetryDescriptor != null) {
            // Stop live refresh while hidden
            removeCallbacks(retryTask)
        }
    }

    /**
     * Reloads the live uri; it reaches the view only through viewRef, so it does nothing once the
     * view is gone.
     */
    private class RetryTask(view: BaseImageView) : Runnable {
        private val viewRef = WeakReference(view)

        override fun run() {
            // Skips cancelImageLoading, so sourceHashCode and liveRetryDescriptor stay intact. The
            // placeholder is a copy of the current image, which avoids falling back to emptyStub
            // between refreshes. Only the view's own corner and padding transformations apply; the
            // caller's list from the original load is not reused.
            viewRef.get()?.liveRetryDescriptor?.let { (uri) ->
                viewRef.get()?.startOrScheduleImageTask {
                    // Reloads the live uri without resetting the current source
                    viewRef.get()?.let { view ->
                        view.glideContext()?.let { context ->
                            if (LogTv.hasActiveLoggers())
                                LogTv.d(Log.createTag(), "${view.logView()}*LOAD STARTED* ${view.logSource()}")
                            view.recycleSafePlaceholders()
                            val placeholder = view.createSafePlaceholder(true)
                            with(view) {
                                Glide.with(context)
                                    .`as`(Drawable::class.java)
                                    .load(uri)
                                    .applyFadeTransition(placeholder)
                                    .applyPlaceholders(placeholder)
                                    .applySkipCacheIfNeed()
                                    .applyTransformations(emptyList())
                                    .applySize()
                                    .applyFormat()
                                    .listener(view)
                                    .into(BaseImageViewTarget(view))
                                    .reloadOnAttachedIfNeed()
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Grows the bitmap by percentPadding of its size on every side and draws the source centred;
     * e.g. 100x50 with 0.1 gives pads of 10 and 5 and a 120x60 result drawn at (10, 5). outWidth
     * and outHeight are not used.
     */
    class PercentPadding(private val percentPadding: Float) : BitmapTransformation() {
        companion object {
            /**
             * Fixed identifier fed into the disk cache key.
             */
            private val ID_BYTES = "PercentPadding".toByteArray(Charsets.UTF_8)
        }

        protected override fun transform(
            pool: BitmapPool,
            toTransform: Bitmap,
            outWidth: Int,
            outHeight: Int
        ): Bitmap? {
            // A recycled input cannot be drawn, so no bitmap is produced.
            if (toTransform.isRecycled) {
                return null
            }

            val sourceWidth = toTransform.width
            val sourceHeight = toTransform.height

            val horizontalPad = percentPadding * sourceWidth
            val verticalPad = percentPadding * sourceHeight

            val targetWidth = sourceWidth.toFloat() + horizontalPad * 2F
            val targetHeight = sourceHeight.toFloat() + verticalPad * 2F

            // Keeps RGBA_F16 on API 26 or later when the input uses it, otherwise draws into
            // ARGB_8888.
            val config =
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && toTransform.config == Bitmap.Config.RGBA_F16) {
                    Bitmap.Config.RGBA_F16
                } else {
                    Bitmap.Config.ARGB_8888
                }
            // Sizes are truncated; e.g. 0.15 on a 101-pixel width gives 15.15 per side and 131.3,
            // so 131 pixels.
            val bitmap = pool[targetWidth.toInt(), targetHeight.toInt(), config]
            // Marks the bitmap as having alpha so the border around the drawn source can stay
            // transparent.
            bitmap.setHasAlpha(true)
            val canvas = Canvas(bitmap)
            canvas.drawBitmap(toTransform, horizontalPad, verticalPad, null)
            return bitmap
        }

        override fun updateDiskCacheKey(messageDigest: MessageDigest) {
            // The padding's four float bytes follow the identifier, so different paddings get
            // separate disk cache entries.
            val bytes = ByteBuffer.allocate(4).putFloat(percentPadding).array()

            messageDigest.update(ID_BYTES)
            messageDigest.update(bytes)
        }

        override fun equals(other: Any?): Boolean {
            // Equality depends only on the padding value, matching hashCode and the disk cache
            // key.
            return other is PercentPadding && percentPadding == other.percentPadding
        }

        override fun hashCode(): Int {
            // Fixed id hash combined with the padding value
            return Util.hashCode(203412524, Util.hashCode(percentPadding))
        }
    }
}
