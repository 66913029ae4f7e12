/*
 * A Glide target that shows the loaded drawable. Once reloadOnAttachedIfNeed has been called, it
 * pauses the request when the view leaves the window and restarts it when the view comes back. The
 * single attach listener is created lazily, and a flag keeps it from being registered more than
 * once. It is registered again whenever a load starts, and removed when a load is cleared by
 * anything other than this class's own pause.
 */
package com.talnemex.widgets

import android.graphics.drawable.Drawable
import android.view.View
import com.bumptech.glide.request.target.ImageViewTarget

class BaseImageViewTarget(view: BaseImageView) : ImageViewTarget<Drawable>(view) {

    private var isAttachStateListenerAdded = false
    private var onAttachStateChangeListener: View.OnAttachStateChangeListener? = null
    /**
     * True only for the duration of pause(), so a clear caused by our own pause keeps the listener
     * registered.
     */
    private var isClearedByUs: Boolean = false

    override fun setResource(resource: Drawable?) {
        view.setImageDrawable(resource)
    }

    /**
     * Returns this target for chaining; once the listener exists, further calls do nothing.
     */
    fun reloadOnAttachedIfNeed() = apply {
        if (onAttachStateChangeListener == null) {
            onAttachStateChangeListener = object : View.OnAttachStateChangeListener {
                override fun onViewAttachedToWindow(v: View) {
                    resumeMyRequest()
                }

                override fun onViewDetachedFromWindow(v: View) {
                    pauseMyRequest()
                }
            }
            maybeAddAttachStateListener()
        }
    }

    private fun resumeMyRequest() {
        val request = request
        // Only a cleared request is begun again; one that is running or finished is left as it is.
        if (request != null && request.isCleared) {
            request.begin()
        }
    }

    private fun pauseMyRequest() {
        val request = request
        if (request != null) {
            isClearedByUs = true
            request.pause()
            isClearedByUs = false
        }
    }

    override fun onLoadCleared(errorDrawable: Drawable?) {
        super.onLoadCleared(errorDrawable)
        if (!isClearedByUs) maybeRemoveAttachStateListener()
    }

    override fun onLoadStarted(placeholder: Drawable?) {
        super.onLoadStarted(placeholder)
        maybeAddAttachStateListener()
    }

    /**
     * An if used as an expression needs an else branch, hence the empty one.
     */
    private fun maybeAddAttachStateListener() =
        if (onAttachStateChangeListener != null && !isAttachStateListenerAdded) {
            view.addOnAttachStateChangeListener(onAttachStateChangeListener)
            isAttachStateListenerAdded = true
        } else {
        }

    private fun maybeRemoveAttachStateListener() =
        if (onAttachStateChangeListener != null && isAttachStateListenerAdded) {
            view.removeOnAttachStateChangeListener(onAttachStateChangeListener)
            isAttachStateListenerAdded = false
        } else {
        }
}
