/*
 * Shows a page item's URL in a WebView. The view model is built from the pageId argument,
 * initializeView configures the WebView and back handling, and onViewLifecycleCreated collects the
 * page content while resumed and loads its URL once per view. Links that are not web links go to
 * handleDeeplink, which launches at most one deeplink per 5 s. isInitialized and
 * lastDeeplinkOpenTimestamp are the state shared between these steps.
 */
package com.talnemex.smartphone.screens.webview

import android.os.Bundle
import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.activity.addCallback
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.flowWithLifecycle
import com.talnemex.common.TvApplication
import com.talnemex.common.content.pages.dtos.PageItem
import com.talnemex.externallink.UrlContentHelper
import com.talnemex.smartphone.databinding.FragmentWebBinding
import com.talnemex.smartphone.screens.base.MvvmDiFragment
import com.talnemex.smartphone.screens.base.goBack
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

class WebFragment : MvvmDiFragment<FragmentWebBinding, WebViewModel>(
    FragmentWebBinding::inflate,
    WebViewModel::class,
    { bundle -> WebViewModel(WebFragmentArgs.fromBundle(bundle).pageId) }) {

    private var lastDeeplinkOpenTimestamp = 0L
    private val minTimeoutBetweenDeeplinks = TimeUnit.SECONDS.toMillis(5)
    private var isInitialized = false

    override fun initializeView(savedInstanceState: Bundle?) {
        super.initializeView(savedInstanceState)

        // Back steps through the WebView history first and leaves the fragment only when there is
        // none.
        activity?.onBackPressedDispatcher?.addCallback(this) {
            if (binding.webView.canGoBack()) {
                binding.webView.goBack()
            } else {
                goBack()
            }
        }

        binding.webView.run {
            settings.javaScriptEnabled = true
            // Pages load from the network, not from the cache.
            settings.cacheMode = WebSettings.LOAD_NO_CACHE
            settings.builtInZoomControls = false
            settings.domStorageEnabled = true
            settings.userAgentString = TvApplication.getInstance().userAgent.encoded
            webChromeClient = object : WebChromeClient() {
                override fun onProgressChanged(view: WebView?, newProgress: Int) {
                    super.onProgressChanged(view, newProgress)
                    binding.progressView.progress = newProgress
                    // The bar shows while loading and is hidden once progress reaches 100.
                    binding.progressView.visibility =
                        if (newProgress < 100) View.VISIBLE else View.GONE
                }

                override fun onReceivedTitle(view: WebView?, title: String?) {
                    super.onReceivedTitle(view, title)
                    // The page title is used only when the page item has an empty name
                    title?.takeIf { data.stateHandler.content?.info?.name?.isEmpty() == true }
                        ?.let { binding.toolbar.title = it }
                }
            }
            webViewClient = object : WebViewClient() {
                // Web links load in place, any other link is opened as a deeplink
                override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean =
                    url
                        ?.takeUnless { UrlContentHelper.isWebLink(url) }
                        ?.let {
                            handleDeeplink(
                                view,
                                it
                            )
                        } ?: false
            }
        }
        // Cleared for each new view, so the content collector loads the page into this WebView.
        isInitialized = false
    }

    override fun onViewLifecycleCreated() {
        super.onViewLifecycleCreated()
        binding.pageStateView.bindToLifecycle(viewLifecycleOwner, data.stateHandler)
        viewScope.launch {
            // Collection stops below RESUMED and restarts on return; isInitialized keeps each
            // restart from reloading the page.
            data.stateHandler.contentFlow
                .flowWithLifecycle(lifecycle, Lifecycle.State.RESUMED)
                .collectLatest { item ->
                    (item as? PageItem.Web)
                        ?.takeUnless { isInitialized }
                        ?.let {
                            binding.toolbar.title = it.info.name
                            binding.webView.loadUrl(it.url)
                            isInitialized = true
                        }
                }
        }
    }

    // Example: after a launch at 10 000 ms, a link at 13 000 ms is dropped, since 3 000 is not
    // over 5 000. The timestamp moves only when a launch succeeds, so a failed launch does not
    // block the next link.
    private fun handleDeeplink(view: WebView?, link: String): Boolean {
        val now = System.currentTimeMillis()
        if (now - lastDeeplinkOpenTimestamp > minTimeoutBetweenDeeplinks) {
            val launched = UrlContentHelper.launchDeeplink(requireActivity(), link, view)
            if (launched) {
                lastDeeplinkOpenTimestamp = now
            }
        }

        // Always true, so the WebView never loads a non-web link itself, even when it is dropped
        // or fails to launch.
        return true
    }
}
