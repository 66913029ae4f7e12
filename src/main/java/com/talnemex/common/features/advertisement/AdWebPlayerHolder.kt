/*
 * Drives an ad player page inside a web view from AdPlayerState updates, and relays the page's
 * JavaScript events back to the current state. update() compares each new state with the one kept
 * in lastState and applies only the difference: it loads a new URL, runs the maximize or minimize
 * script, or hides and clears the view on Idle. The page calls the "adHost" bridge to fetch player
 * params and post events. These calls are moved to the UI thread and passed to callbacks on the
 * current Active state. pauseAd and resumeAdIfLoaded keep adsPaused in step with the scripts they
 * run, and link clicks pause the ad before content opens.
 */
package com.talnemex.common.features.advertisement

import android.view.View
import android.webkit.JavascriptInterface
import com.google.gson.Gson
import com.talnemex.analytics.Analytics
import com.talnemex.analytics.eventAdClosed
import com.talnemex.analytics.eventAdOpened
import com.talnemex.common.features.analytics.AnalyticsManager
import com.talnemex.common.webview.ExtendedWebView
import com.talnemex.externallink.UrlContentHelper
import com.talnemex.libcommonutils.ThreadUtils
import com.talnemex.utils.LogTv
import com.talnemex.utils.lifecycle.LastStartedActivityLink

class AdWebPlayerHolder(
    private val webView: ExtendedWebView,
    private val showDisableAdsProducts: (() -> Unit)?,
    private val advertisementVisibility: ((Boolean) -> Unit)?,
    private val loadingIndicator: ((Boolean) -> Unit)?,
) {
    @Volatile
    private var lastState: AdPlayerState? = null

    init {
        with(webView) {
            addOnPageErrorListener(object : ExtendedWebView.OnPageErrorListener {
                override fun onPageError() = callIfActive { it.onAdSequenceCompleted() }
            })
            // Returning true cancels every navigation the page attempts inside the view and sends
            // the URL to handleRedirect instead.
            setShouldOverrideUrlLoadingCallback {
                handleRedirect(it)
                true
            }
            setJavaScriptInterface(JsInterface(), "adHost")
        }
    }

    fun update(state: AdPlayerState) {
        // A state equal to the previous one is dropped, so no script runs twice for the same
        // state.
        if (lastState == state) {
            return
        }
        val oldValue = lastState
        lastState = state
        LogTv.d(this, state)

        when (state) {
            is AdPlayerState.Active -> {
                advertisementVisibility?.invoke(true)
                val activeValue = oldValue as? AdPlayerState.Active
                val loading = state.isLoading
                loadingIndicator?.invoke(loading)
                // After a non-Active state activeValue is null, so any URL differs and is loaded;
                // Active(A, controls off) to Active(A, controls on) skips setUrl and runs only
                // maximize.
                if (activeValue?.webPlayerUrl != state.webPlayerUrl) {
                    webView.setUrl(state.webPlayerUrl)
                }

                // A null previous Active forces one controls script on entering Active.
                if (activeValue == null || activeValue.controlsVisible != state.controlsVisible) {
                    if (state.controlsVisible) {
                        webView.runScript("javascript:window.adClient.maximize();")
                    } else {
                        webView.runScript("javascript:window.adClient.minimize();")
                    }
                }
            }

            is AdPlayerState.Idle -> {
                advertisementVisibility?.invoke(false)
                // The view stays hidden until showWebView, reached through resume or getParams.
                webView.visibility = View.INVISIBLE
                webView.setUrl(null)
            }
        }
    }

    private fun showWebView() {
        if (webView.visibility != View.VISIBLE) {
            LogTv.d(this, "showWebView")
            webView.visibility = View.VISIBLE
            webView.requestFocus()
        }
    }

    fun onResume() {
        resumeAdIfLoaded()
    }

    /**
     * A loaded ad is paused so it keeps its place; a loading ad, or no Active state, is reset to
     * Idle.
     */
    fun onPause() {
        val activeValue = lastState as? AdPlayerState.Active
        if (activeValue != null && !activeValue.isLoading) {
            pauseAd()
        } else {
            stopAd()
        }
    }

    private fun stopAd() {
        LogTv.d(this, "stopAd -> update(AdPlayerState.Idle())")
        update(AdPlayerState.Idle())
    }

    private fun onAdEvent(event: String?, url: AdUrl?) {
        // Event names not listed below are ignored.
        ThreadUtils.postOnUiThread {
            when (event) {
                "assistedAutoplay" -> resumeAdIfLoaded()
                "adClick" -> {
                    url?.url?.let {
                        // A click without useExternalBrowser in its JSON opens internally.
                        handleRedirect(it, url.useExternalBrowser ?: false)
                    }
                }
                "adError" -> {
                    callIfActive { it.onAdSequenceCompleted() }
                }
                "adItemFinished", "adItemError" -> {
                    callIfActive { it.onAdChunkCompleted() }
                }
                "disableAdsClick" -> {
                    pauseAd()
                    showDisableAdsProducts?.invoke()
                }
                "adItemStarted" -> {
                    callIfActive { it.onAdChunkStarted() }
                }
                "adFinished" -> {
                    Analytics.sendEvent(eventAdClosed())
                    callIfActive { it.onAdSequenceCompleted() }
                }
            }
        }
    }

    private fun pauseAd() {
        val activeValue = lastState as? AdPlayerState.Active
        if (activeValue != null && !activeValue.adsPaused) {
            LogTv.d(this, "pauseAd")
            webView.runScript("javascript:window.adClient.pause();")
            // The adsPaused guard means repeated pauses send the pause script only once; update
            // stores the paused copy.
            update(activeValue.copy(adsPaused = true))
        }
    }

    /**
     * Returns whether the state was Active; the resume script is sent even when not paused, but
     * onAdChunkStarted fires only when leaving a paused state.
     */
    private fun resumeAdIfLoaded() = lastState.let {
        if (it is AdPlayerState.Active) {
            webView.runScript("javascript:window.adClient.resume();")
            showWebView()
            if (it.adsPaused) {
                it.onAdChunkStarted()
                update(it.copy(adsPaused = false))
            }
            true
        } else {
            false
        }
    }

    /**
     * Does nothing unless the current state is Active.
     */
    private fun callIfActive(action: (AdPlayerState.Active) -> Unit) {
        (lastState as? AdPlayerState.Active)?.also(action)
    }

    private fun handleRedirect(url: String, useExternalBrowser: Boolean = false) {
        // With no started activity the link is ignored and the ad keeps playing.
        LastStartedActivityLink.activity?.also {
            pauseAd()
            UrlContentHelper.showContentByUrl(it, url, useExternalIfSupported = useExternalBrowser) {
                Analytics.sendEvent(eventAdOpened())
                AnalyticsManager.sendEventWithAppUri("Deeplink", "preroll", it)
            }
        }
    }

    inner class JsInterface {
        private val gson = Gson()

        @JavascriptInterface
        fun getParams(): String? {
            // Posted because this method runs off the UI thread.
            webView.post { showWebView() }
            return try {
                // When the state is not Active, Gson serializes null and the page gets the text
                // null.
                val result = gson.toJson((lastState as? AdPlayerState.Active)?.webPlayerParams)
                ThreadUtils.postOnUiThread { callIfActive { it.onAdSequenceStarted() } }
                result
            } catch (e: Exception) {
                LogTv.e(this, e)
                // A serialization failure ends the ad sequence and returns null to the page.
                ThreadUtils.postOnUiThread { callIfActive { it.onAdSequenceCompleted() } }
                null
            }
        }

        @JavascriptInterface
        fun postEvent(event: String?, url: String?) {
            LogTv.d(this, "postEvent", event, url)
            // Malformed url JSON is logged and sent as null, so the event is still handled.
            onAdEvent(event, try {
                if (url != null) {
                    gson.fromJson(url, AdUrl::class.java)
                } else {
                    null
                }
            } catch (e: Exception) {
                LogTv.e(this, e)
                null
            })
        }
    }
}
