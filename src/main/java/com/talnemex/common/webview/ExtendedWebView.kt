/*
 * Wraps a WebView in a FrameLayout and exposes loading, script, history and back navigation calls
 * plus listener lists for page finish, page error, title and progress. The inner WebView is
 * created once at construction with JavaScript on, no caching and an optional custom user agent.
 * Its chrome and view clients copy title and progress into fields and fan each event out to the
 * registered listeners. If the WebView cannot be created, every public call becomes a no-op or
 * returns false. Visibility changes pause and resume the WebView.
 */
package com.talnemex.common.webview

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import android.webkit.ConsoleMessage
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.FrameLayout
import androidx.core.content.ContextCompat
import com.talnemex.common.R
import com.talnemex.common.TvApplication
import com.talnemex.connectivity.ConnectionManager
import com.talnemex.libcommonutils.html.showTextAsHtml
import com.talnemex.utils.LogTv

class ExtendedWebView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    companion object {
        /**
         * Returns null instead of throwing when WebView construction fails, so this layout can
         * still be inflated.
         */
        private fun safeCreateWebView(context: Context): WebView? {
            return try {
                WebView(context)
            } catch (e: Exception) {
                LogTv.e(context, e)
                null
            }
        }
    }

    var pageTitle: String? = null
        private set
    var pageProgress: Int = 0
        private set

    private val onPageFinishedListeners = mutableListOf<OnPageFinishedListener>()
    private val onPageErrorListeners = mutableListOf<OnPageErrorListener>()
    private val onProgressChangedListeners = mutableListOf<OnProgressChangedListener>()
    private val onTitleChangedListeners = mutableListOf<OnTitleChangedListener>()
    /**
     * The default returns false for every URL, so the WebView loads all navigations itself.
     */
    private var shouldOverrideUrlLoadingCallback: (String) -> Boolean = { false }
    /**
     * Set by clearHistory and consumed once by onPageFinished.
     */
    private var clearHistoryOnPageFinished = false

    /**
     * Maps each JavaScript interface name to its handler, so repeated registration of the same
     * object is skipped.
     */
    private val javaScriptInterfaces = hashMapOf<String, Any>()
    private val webView: WebView? = safeCreateWebView(context).also {
        if (it != null) {
            addView(it)
            with(it.settings) {
                javaScriptEnabled = true
                // Pages are always fetched from the network rather than from the cache.
                cacheMode = WebSettings.LOAD_NO_CACHE
                // Disable restriction on user gesture required to play media
                mediaPlaybackRequiresUserGesture = false

                // fix user agent
                TvApplication.instance.userAgent.encoded.takeIf { !TextUtils.isEmpty(it) }?.let {
                    userAgentString = it
                }
            }
            it.webChromeClient = createChromeClient()
            it.webViewClient = createWebViewClient()
        }
    }

    /**
     * Loads a blank page; the history is cleared only after that page has finished loading
     * (see [WebViewClient.onPageFinished]), so the blank page itself is not kept in history.
     */
    fun clearHistory() {
        webView?.run {
            clearHistoryOnPageFinished = true
            loadUrl("about:blank")
        }
    }

    private fun createChromeClient() = object : WebChromeClient() {
        override fun onReceivedTitle(view: WebView?, title: String?) {
            super.onReceivedTitle(view, title)
            pageTitle = title
            notifyTitleChanged(title)
        }

        override fun onProgressChanged(view: WebView?, newProgress: Int) {
            super.onProgressChanged(view, newProgress)
            pageProgress = newProgress
            notifyProgressChanged(newProgress)
        }

        // Returning true marks the message as handled after it is logged.
        override fun onConsoleMessage(cm: ConsoleMessage): Boolean {
            LogTv.d(this, "C: ${cm.message()}")
            return true
        }

        // Renders the vector drawable at its intrinsic size into a bitmap. If the drawable is
        // missing or any step throws, for example because createBitmap rejects a non-positive
        // size, the default poster from the superclass is used.
        override fun getDefaultVideoPoster(): Bitmap? = runCatching {
            val vectorDrawable =
                    ContextCompat.getDrawable(context, R.drawable.ic_video_poster)
            if (vectorDrawable != null) {
                val bitmap = Bitmap.createBitmap(
                    vectorDrawable.intrinsicWidth,
                    vectorDrawable.intrinsicHeight, Bitmap.Config.ARGB_8888
                )
                val canvas = Canvas(bitmap)
                vectorDrawable.setBounds(0, 0, canvas.width, canvas.height)
                vectorDrawable.draw(canvas)
                bitmap
            } else
                null
        }.getOrNull() ?: super.getDefaultVideoPoster()
    }

    private fun createWebViewClient() = object : WebViewClient() {
        override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
            // A null URL yields false, leaving the WebView to load it.
            return url?.let { shouldOverrideUrlLoadingCallback(it) } ?: false
        }

        override fun onPageFinished(view: WebView, url: String) {
            super.onPageFinished(view, url)
            notifyOnPageFinished(url)
            // When 'clear history' occurs we should load any new page
            // And when new page is finished we can delete history and don't save this page
            // because this page is only as a technical page
            if (clearHistoryOnPageFinished) {
                clearHistoryOnPageFinished = false
                // The flag is cleared first, so later page loads keep their history.
                view.clearHistory()
            }
        }

        override fun onReceivedError(view: WebView, errorCode: Int, description: String?, failingUrl: String?) {
            super.onReceivedError(view, errorCode, description, failingUrl)
            // Only timeout and host lookup errors are treated as lost connectivity; other errors
            // just notify listeners.
            if (listOf(WebViewClient.ERROR_TIMEOUT, WebViewClient.ERROR_HOST_LOOKUP).contains(errorCode)) {
                ConnectionManager.noConnectionDetected()
            }
            notifyOnPageError(description)
        }
    }

    fun notifyOnPageFinished(url: String) {
        LogTv.d(this, "page finished:", url)
        onPageFinishedListeners.forEach { it.onPageFinished(url) }
    }

    /**
     * The description is only logged; listeners receive no details.
     */
    fun notifyOnPageError(description: String?) {
        LogTv.d(this, "page error:", description)
        onPageErrorListeners.forEach { it.onPageError() }
    }

    fun notifyTitleChanged(title: String?) {
        LogTv.d(this, "title changed:", title)
        onTitleChangedListeners.forEach { it.onTitleChangedListener(title) }
    }

    fun notifyProgressChanged(progress: Int) {
        LogTv.d(this, "progressView changed:", progress)
        onProgressChangedListeners.forEach { it.onProgressChanged(progress) }
    }

    /**
     * A null or empty URL becomes about:blank, and loading is skipped when the WebView already
     * shows that URL. For example, calling setUrl("") twice loads about:blank once.
     */
    fun setUrl(url: String?) {
        webView?.let { webView ->
            var normalizedUrl = if (url.isNullOrEmpty()) null else url
            normalizedUrl = normalizedUrl ?: "about:blank"
            if (webView.url != normalizedUrl) {
                LogTv.d(this, "set new url:", normalizedUrl)
                webView.loadUrl(normalizedUrl)
            }
        }
    }

    fun setText(text: String): Unit? = webView?.showTextAsHtml(text)

    fun runScript(script: String) {
        LogTv.d(this, "runScript:", script)
        // The string goes to loadUrl, so it must be a URL the WebView can run, such as one with
        // the javascript: scheme.
        webView?.loadUrl(script)
    }

    fun setShouldOverrideUrlLoadingCallback(callback: (String) -> Boolean) {
        shouldOverrideUrlLoadingCallback = callback
    }

    /**
     * Comparison is by identity: the same handler under the same name is added once, and a
     * different handler under that name is registered again and replaces the map entry.
     */
    fun setJavaScriptInterface(handler: Any, name: String) {
        webView?.let { webView ->
            if (javaScriptInterfaces[name] !== handler) {
                javaScriptInterfaces[name] = handler
                webView.addJavascriptInterface(handler, name)
            }
        }
    }

    /**
     * Returns true only when a back step was taken, so the caller can handle the key itself
     * otherwise.
     */
    fun goBackIfCan(): Boolean {
        return webView?.let {
            if (it.canGoBack()) {
                it.goBack()
                true
            } else
                false
        } ?: false
    }

    /**
     * Wraps the lambda, because OnPageFinishedListener is not a fun interface.
     */
    fun addOnPageFinishedListener(callback: (String) -> Unit) {
        onPageFinishedListeners.add(object : OnPageFinishedListener {
            override fun onPageFinished(url: String) = callback(url)
        })
    }

    /**
     * Acts only on transitions between shown and hidden. Any state other than VISIBLE counts as
     * hidden and pauses the WebView; VISIBLE resumes it.
     */
    override fun onVisibilityChanged(changedView: View, visibility: Int) {
        val hide = visibility != VISIBLE
        if (wasHidden != hide) {
            LogTv.d(this, "onVisibilityChanged(hide = $hide)")
            webView?.let { if (hide) it.onPause() else it.onResume() }
            wasHidden = hide
        }
    }

    /**
     * Starts as true, so the first VISIBLE notification resumes the WebView.
     */
    private var wasHidden = true

    fun addOnProgressChangedListener(listener: OnProgressChangedListener) {
        onProgressChangedListeners.add(listener)
    }

    fun addOnTitleChangedListener(listener: OnTitleChangedListener) {
        onTitleChangedListeners.add(listener)
    }

    fun addOnPageErrorListener(listener: OnPageErrorListener) {
        onPageErrorListeners.add(listener)
    }

    /**
     * fun interface lets callers pass a lambda directly.
     */
    fun interface OnTitleChangedListener {
        fun onTitleChangedListener(title: String?)
    }

    fun interface OnProgressChangedListener {
        fun onProgressChanged(progress: Int)
    }

    interface OnPageFinishedListener {
        fun onPageFinished(url: String)
    }

    interface OnPageErrorListener {
        fun onPageError()
    }
}
