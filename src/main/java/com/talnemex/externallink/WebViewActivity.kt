/*
 * Shows a URL from the launch intent in a WebView, with a close toolbar that a resource flag can
 * hide, a progress bar and a title. onCreate sets up the WebView settings and a chrome client that
 * drives the progress bar and the title. It also adds a view client that passes non-web URLs to
 * UrlContentHelper.launchDeeplink instead of loading them, allowing one launch every five seconds.
 * A non-blank title extra overrides page titles. Back presses step through the WebView history
 * before the activity closes.
 */
package com.talnemex.externallink

import android.app.Activity
import android.os.Bundle
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.core.view.isVisible
import com.talnemex.externallink.databinding.ActivityWebViewBinding
import com.talnemex.utils.LogTv
import java.util.concurrent.TimeUnit

class WebViewActivity : Activity() {

    private lateinit var binding: ActivityWebViewBinding
    /**
     * Cooldown of 5000 ms between successful deeplink launches.
     */
    private val minTimeoutBetweenDeeplinks = TimeUnit.SECONDS.toMillis(5)
    /**
     * Starting at 0 lets the first deeplink through, since the current time minus 0 is far above
     * 5000.
     */
    private var lastDeeplinkOpenTimestamp: Long = 0L
    /**
     * Holds the value last passed to the private setTitle.
     */
    private var lastTitle: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityWebViewBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // A missing or blank extra becomes null, so page titles are used instead.
        val predefinedTitle = intent?.getStringExtra(TITLE_KEY)?.takeIf { it.isNotBlank() }
        val showWebViewToolbar = resources.getBoolean(R.bool.lel_show_web_view_toolbar)

        with(binding.webView.settings) {
            javaScriptEnabled = true
            cacheMode = WebSettings.LOAD_NO_CACHE
            builtInZoomControls = false
            domStorageEnabled = true
            // userAgent is a nullable function. The WebView default stays unless both the function
            // and its result are non-null.
            UrlContentHelper.userAgent?.invoke()?.let { userAgentString = it }
        }

        binding.toolbar.isVisible = showWebViewToolbar
        binding.toolbar.setNavigationIcon(R.drawable.ic_close_web_view)
        binding.toolbar.setNavigationOnClickListener {
            // Stops a second tap from calling finish again while the activity is already closing.
            if (!isFinishing) {
                finish()
            }
        }
        setTitle(predefinedTitle ?: lastTitle)

        binding.webView.webChromeClient = object : WebChromeClient() {
            override fun onProgressChanged(view: WebView?, newProgress: Int) {
                super.onProgressChanged(view, newProgress)
                binding.progressView.progress = newProgress
                // The bar stays visible until the load reports 100.
                binding.progressView.isVisible = newProgress < 100
            }

            override fun onReceivedTitle(view: WebView?, title: String?) {
                super.onReceivedTitle(view, title)
                // The intent title is captured from onCreate, so when it is present, page titles
                // never replace it.
                if (predefinedTitle == null) {
                    this@WebViewActivity.setTitle(title)
                }
            }
        }

        binding.webView.webViewClient = object : WebViewClient() {
            // Returning true cancels the WebView load; returning false lets the WebView load the
            // URL itself.
            override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
                if (url != null) {
                    LogTv.d(this, "shouldOverrideUrlLoading", url)
                    if (!UrlContentHelper.isWebLink(url)) {
                        // Deeplink
                        val currentTimeMillis = System.currentTimeMillis()
                        // Example: a launch at t=1000 ms followed by a link at t=4000 ms gives
                        // 3000, which is not above 5000, so the second link is ignored. It still
                        // returns true, so the page does not load it either.
                        if (currentTimeMillis - lastDeeplinkOpenTimestamp > minTimeoutBetweenDeeplinks) {
                            if (UrlContentHelper.launchDeeplink(
                                    this@WebViewActivity,
                                    url,
                                    binding.webView
                                )
                            ) {
                                // The timestamp is only set when the launch reports success, so a
                                // failed attempt starts no cooldown.
                                lastDeeplinkOpenTimestamp = currentTimeMillis
                            }
                        }
                        return true
                    }
                }
                return false
            }
        }
        // Without a URL extra nothing is loaded.
        intent.getStringExtra(URL_KEY)?.also { binding.webView.loadUrl(it) }
    }

    /**
     * Sets the toolbar title, not the Activity's own title, and records it in lastTitle.
     */
    private fun setTitle(newTitle: String?) {
        lastTitle = newTitle
        binding.toolbar.title = newTitle
    }

    override fun onBackPressed() {
        if (binding.webView.canGoBack()) {
            binding.webView.goBack()
        } else {
            super.onBackPressed()
        }
    }

    companion object {
        /**
         * Intent extra keys read in onCreate.
         */
        private const val URL_KEY = "urlKey"
        private const val TITLE_KEY = "titleKey"
    }
}
