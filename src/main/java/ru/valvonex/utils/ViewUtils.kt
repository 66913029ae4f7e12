/*
 * Helpers for view visibility, expand and collapse animation, and reporting a view's size to a
 * ViewMeasuredListener. Visibility changes made off the main thread are reposted through
 * ThreadUtils. For measuring, measureView first tries the current size, then a freshly measured
 * size, synchronously. If either dimension is still zero, or a forced check is asked for,
 * measureViewPost waits for a global layout pass and a main-thread post. Both feed a shared
 * countdown in Observer, which decides when the callback is delivered.
 */
package ru.valvonex.utils

import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.animation.Animation
import android.view.animation.Transformation

@Suppress("UNUSED_VARIABLE")
object ViewUtils {
    @JvmStatic
    fun setViewVisible(view: View?, visible: Boolean, otherVisibility: Int = View.GONE) {
        if (view == null) {
            return
        }
        if (ThreadUtils.isOnMainThread()) {
            var visibility = otherVisibility
            if (visible) {
                visibility = View.VISIBLE
            }
            try {
                if (view.getVisibility() != visibility) {
                    view.setVisibility(visibility)
                }
            } catch (e: Throwable) {
                e.printStackTrace()
            }
        } else {
            ThreadUtils.runOnUiThread { setViewVisible(view, visible, otherVisibility) }
        }
    }

    @JvmStatic
    fun showView(view: View?) {
        setViewVisible(view, true)
    }

    @JvmStatic
    fun isVisible(view: View?): Boolean {
        // Only VISIBLE counts, so a null, INVISIBLE or GONE view gives false.
        return view != null && view.getVisibility() == View.VISIBLE
    }

    @JvmStatic
    fun hideView(view: View?) {
        setViewVisible(view, false)
    }

    @JvmStatic
    fun collapseImmediately(view: View?) {
        if (view == null) {
            return
        }
        // The height becomes 0 at once, with no animation, and visibility is left unchanged.
        val layoutParams = view.getLayoutParams() ?: return
        layoutParams.height = 0
        view.requestLayout()
    }

    @JvmStatic
    fun expandOrCollapse(view: View?, expand: Boolean, listener: Animation.AnimationListener?) {
        if (view == null) {
            return
        }
        // Measuring first gives the full content height used as the target. The view is made
        // visible even for a collapse so the animation can be seen.
        measureView(view)
        setViewVisible(view, true)
        val layoutParams = view.getLayoutParams()
        if (expand) {
            // An expansion starts from a one-pixel height.
            layoutParams.height = 1
        }
        val childHeight = view.getMeasuredHeight()
        val animation: Animation = object : Animation() {
            override fun willChangeBounds(): Boolean = true

            override fun applyTransformation(f: Float, t: Transformation) {
                var height: Int
                // On the last frame of a collapse the view is hidden with GONE.
                if (f == 1.0f && !expand) {
                    setViewVisible(view, false)
                }
                // The height follows the fraction f. With childHeight 200 and f 0.25, an expand
                // sets 50 and a collapse sets 150.
                height = if (expand) {
                    childHeight * f
                } else {
                    childHeight * (1 - f)
                }.toInt()
                layoutParams.height = height
                view.requestLayout()
            }
        }
        animation.setDuration(500)
        if (listener != null) {
            animation.setAnimationListener(listener)
        }
        view.startAnimation(animation)
    }

    @JvmStatic
    fun measureView(view: View?) {
        if (view == null) {
            return
        }
        // Width is capped at the previous measured width and height is unconstrained, so
        // getMeasuredHeight then gives the full content height.
        view.measure(View.MeasureSpec.makeMeasureSpec(view.getMeasuredWidth(), View.MeasureSpec.AT_MOST), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))
    }

    @JvmStatic
    fun measureView(view: View?, forced: Boolean, listener: ViewMeasuredListener?) {
        Assert.assertNotNull(listener)
        if (view == null) {
            return
        }
        // Unless forced, a synchronous check that finds both sizes positive calls the listener at
        // once, and nothing is posted.
        if (forced || !checkViewSizesSync(view, listener)) {
            measureViewPost(view, listener, forced)
        }
    }

    @JvmStatic
    fun measureViewPost(view: View?, listener: ViewMeasuredListener?, forced: Boolean) {
        if (view == null) {
            return
        }
        view.post(object : Runnable {
            /**
             *
             * @param forcedCheck параметр означает, что принудительно считать параметры, хотя бы один из них равен 0
             */
            internal inner class Observer(
                private val forcedCheck: Boolean,
                private val viewRef: Ref<View?>,
                private val listenerRef: ViewMeasuredListener?
            ) {
                /**
                 * Counts the pending sources that will call check: one for the layout listener
                 * when it is registered, and one for the main-thread post. It is set to -1 once
                 * the callback fires, so later decrements never reach zero.
                 */
                @Volatile
                var counts: Int = 0

                fun check() {
                    // When not forced and a source is still pending, positive sizes let
                    // checkViewSizesSync call the listener itself. Otherwise the call that brings
                    // counts to 0 reports the current size, even if it is zero. Example: counts is
                    // 2 and the post sees size zero, leaving 1; a later layout with a real size
                    // fires the listener and sets -1.
                    if (counts > 0 && !forcedCheck && checkViewSizesSync(viewRef.invoke(), listenerRef)) {
                        counts = -1
                        viewRef.remove()
                    } else if (--counts == 0) {
                        val v = viewRef.remove()
                        if (v != null) {
                            listenerRef?.onViewMeasured(v, v.getWidth(), v.getHeight())
                        }
                    }
                }
            }

            override fun run() {
                val ref: Ref<View?> = Ref<View?>(view)
                // Asks for a new layout pass so the global layout listener gets a callback.
                view.invalidate()
                view.requestLayout()
                val observer = Observer(forced, ref, listener)
                val viewTreeObserver = view.getViewTreeObserver()
                if (viewTreeObserver.isAlive()) {
                    observer.counts++
                    val oldW = if (forced) 0 else view.getWidth()
                    val oldH = if (forced) 0 else view.getHeight()
                    val attached = view.isAttachedToWindow()
                    viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                        // If the view was not attached at registration, this is refreshed on each
                        // layout, so a later detach is still detected.
                        private var wasAttachedFirst = attached

                        override fun onGlobalLayout() {
                            val view = ref.invoke()
                            if (view != null) {
                                // A detach after attachment ends the wait: the listener
                                // unregisters and counts down.
                                if (wasAttachedFirst && !view.isAttachedToWindow) {
                                    if (view.viewTreeObserver.isAlive) {
                                        view.viewTreeObserver.removeOnGlobalLayoutListener(this)
                                    }
                                    observer.check()
                                    return
                                } else if (!wasAttachedFirst) { //Если вдруг не было подключено, сохраняем попытку подключения
                                    wasAttachedFirst = view.isAttachedToWindow
                                }
                                val viewTO = view.viewTreeObserver
                                // A dead observer cannot be unregistered from, so only the
                                // countdown runs.
                                if (!viewTO.isAlive) {
                                    observer.check()
                                } else {
                                    // Either the width or the height must differ from its
                                    // starting value before this listener stops.
                                    if (view.width != oldW || view.height != oldH) {
                                        viewTO.removeOnGlobalLayoutListener(this)
                                        observer.check()
                                    }
                                }
                            } else {
                                // With the view gone from ref, the listener unregisters from the
                                // observer captured at start.
                                if (viewTreeObserver.isAlive) {
                                    viewTreeObserver.removeOnGlobalLayoutListener(this)
                                }
                                observer.check()
                            }
                        }
                    })
                }
                // This source is always added, so check runs even when no layout listener was
                // registered.
                observer.counts++
                ThreadUtils.getMainThreadHandler().post(Runnable { observer.check() })
            }
        })
    }

    private fun checkViewSizesSync(view: View?, listener: ViewMeasuredListener?): Boolean {
        // Either successful check has already called the listener, which is a side effect callers
        // rely on.
        return checkViewSizes(view, listener) || checkMeasuredSizes(view, listener)
    }

    private fun checkMeasuredSizes(view: View?, listener: ViewMeasuredListener?): Boolean {
        if (view != null) {
            try {
                // UNSPECIFIED in both dimensions asks for the content's wanted size. If measuring
                // throws, the previous measured sizes are used.
                view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)) //forces measure
            } catch (exc: Exception) {
                //forces measure не сработал
            }
            return checkSizes(view, view.getMeasuredWidth(), view.getMeasuredHeight(), listener)
        }
        return false
    }

    private fun checkViewSizes(view: View?, listener: ViewMeasuredListener?): Boolean {
        if (view != null) {
            return checkSizes(view, view.getWidth(), view.getHeight(), listener)
        }
        return false
    }

    private fun checkSizes(view: View, w: Int, h: Int, listener: ViewMeasuredListener?): Boolean {
        // Both sizes must be positive; a 0 in either leaves the listener uncalled.
        if (w > 0 && h > 0) {
            listener?.onViewMeasured(view, w, h)
            return true
        }
        return false
    }

    //Не знаю как лучше назвать, может быть и не только ширина/высоту
    interface ViewMeasuredListener {
        /**
         * w and h are positive when they come from checkSizes, but may be zero when they come from
         * the end of measureViewPost's countdown.
         */
        fun onViewMeasured(view: View, w: Int, h: Int)
    }
}
