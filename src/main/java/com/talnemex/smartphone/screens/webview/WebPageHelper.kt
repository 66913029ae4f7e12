/*
 * Opens the page in an external app only when an activity exists, the page asks for it, the device
 * is not leanback and the launch succeeds; otherwise it navigates to the in-app web view.
 */
package com.talnemex.smartphone.screens.webview

import android.app.Activity
import com.talnemex.common.content.pages.dtos.PageItem
import com.talnemex.externallink.UrlContentHelper

fun handleWebPage(activity: Activity?, page: PageItem.Web, navigateToWebView: () -> Unit) {
    if (activity != null && page.useExternalBrowser) {
        if (!UrlContentHelper.isLeanback(activity) &&
            UrlContentHelper.tryLaunchExternalActivity(activity, page.url)
        ) {
            return
        }
    }
    navigateToWebView()
}
