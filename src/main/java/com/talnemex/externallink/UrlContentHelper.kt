/*
 * Routes URLs to the right Android screen: http and https links go to the in-app WebViewActivity
 * or, when asked, to an external handler, while other schemes, intent: deeplinks and browser
 * requests go through ACTION_VIEW intents, Custom Tabs or a store-page fallback. Most launch paths
 * build their intent with externalIntent and check it resolves, through hasActivityForIntent or
 * resolveActivity, before starting it. The try* variants instead catch any failure and return it
 * as a Boolean. It also splits text holding anchor tags into (text, href) pairs. The only mutable
 * state is the optional userAgent supplier.
 */
package com.talnemex.externallink

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.webkit.WebView
import androidx.browser.customtabs.CustomTabsIntent
import androidx.core.content.ContextCompat
import androidx.core.net.toUri
import com.talnemex.utils.CrashReporter
import com.talnemex.utils.Log
import com.talnemex.utils.LogTv
import java.net.URISyntaxException

object UrlContentHelper {
    private val httpSchemes = setOf("http", "https")
    private val template_for_string = Regex("%[0-9]*\\$?s")

    var userAgent: (() -> String)? = null

    /**
     * Picks one launch path in priority order: an in-app ACTION_VIEW handler when tryExternalFirst
     * is set, then an external app for web links when useExternalIfSupported is set and one exists
     * on a non-TV device, then the WebView for other web links, else any external handler.
     * onLaunchLink runs once per call: after the launch in the first branch, just before it in the
     * others.
     */
    fun showContentByUrl(
        activity: Activity,
        url: String,
        tryExternalFirst: Boolean = false,
        useExternalIfSupported: Boolean = false,
        title: String? = null,
        onLaunchLink: (Uri) -> Unit = {}
    ) {
        LogTv.i(this, "showContentByUrl $url")
        val uri = url.toUri()
        // The attempt is restricted to this app's package, so only this app's own activities can
        // take the link; if it fails, the next branches are tried.
        if (tryExternalFirst && tryLaunchExternalActivity(activity, url, true)) {
            onLaunchLink(uri)
        } else if (useExternalIfSupported && isWebLinkWithExternalSupport(activity, uri)) {
            onLaunchLink(uri)
            launchExternalActivity(activity, uri)
        } else if (isWebLink(uri)) {
            onLaunchLink(uri)
            launchWebView(activity, uri, title)
        } else {
            onLaunchLink(uri)
            // Non-web schemes such as mailto: land here; a missing handler is logged and reported
            // rather than thrown.
            launchExternalActivity(activity, uri)
        }
    }

    /**
     * True when at least one activity resolves the intent; resolved packages are logged only while
     * a logger is active.
     */
    private fun hasActivityForIntent(activity: Activity, intent: Intent): Boolean =
        activity.packageManager
            .queryIntentActivities(intent, 0)
            .also {
                if (LogTv.hasActiveLoggers()) {
                    LogTv.d(UrlContentHelper::class.java.name, "Query Activities for: ${intent.action}, ${intent.categories}")
                    it.forEach { LogTv.d(UrlContentHelper::class.java.name, "found: ${it.activityInfo.packageName}") }
                }
            }
            .isNotEmpty()

    fun isWebLink(url: String): Boolean =
        isWebLink(url.toUri())

    fun isWebLink(uri: Uri): Boolean {
        val scheme = uri.scheme
        // The comparison is exact, so only lowercase http and https count; a Uri with no scheme,
        // such as a relative path, yields false.
        return (scheme != null && scheme.isNotEmpty() && scheme in httpSchemes)
    }

    /**
     * Leanback (TV) devices are checked first, so they never get an external web handler through
     * this path.
     */
    private fun isWebLinkWithExternalSupport(activity: Activity, uri: Uri) =
        !activity.isLeanback &&
                isWebLink(uri) &&
                hasActivityForIntent(activity, externalIntent(uri))

    private val Activity.isLeanback get() = isLeanback(this)

    fun isLeanback(context: Context): Boolean =
        context.packageManager.hasSystemFeature(PackageManager.FEATURE_LEANBACK)

    /**
     * NEW_TASK is needed because tryLaunchExternalActivity may start this from a non-Activity
     * Context; NO_HISTORY keeps the launched screen out of the back stack.
     */
    private fun externalIntent(uri: Uri) = Intent(Intent.ACTION_VIEW, uri)
        .setFlags(
            Intent.FLAG_ACTIVITY_NO_HISTORY
                    or Intent.FLAG_FROM_BACKGROUND
                    or Intent.FLAG_ACTIVITY_SINGLE_TOP
                    or Intent.FLAG_ACTIVITY_NEW_TASK
        )

    private fun launchWebView(activity: Activity, uri: Uri, title: String?) {
        activity.startActivity(
            Intent(activity, WebViewActivity::class.java).apply {
                // These extra keys must match what WebViewActivity reads; title may be null.
                putExtra("urlKey", uri.toString())
                putExtra("titleKey", title)
            }
        )
    }

    /**
     * Returns false for http/https so a WebView can load them itself; any other URL returns true,
     * because fallback is true, even when nothing could launch it.
     */
    fun tryLaunchIfDeeplink(activity: Activity, url: String, view: WebView? = null) =
        if (isWebLink(url)) {
            false
        } else {
            launchDeeplink(activity, url, view, true)
        }

    fun launchDeeplink(activity: Activity, deeplinkUrl: String, view: WebView? = null, fallback: Boolean = false): Boolean {
        return if (deeplinkUrl.startsWith("intent")) {
            val intent = (try {
                Intent.parseUri(deeplinkUrl, Intent.URI_INTENT_SCHEME)
            } catch (e: URISyntaxException) {
                return false
            }).apply {
                // Clearing component and selector leaves resolution to the action, data and
                // package from the URI, so the URI cannot name an explicit target class.
                component = null
                selector = null
            }
            // The fallback URL is used only when a WebView was passed in to load it.
            val fallbackUrl = intent.getStringExtra("browser_fallback_url")
            val marketIntent = Intent(Intent.ACTION_VIEW)
                .setData("market://details?id=${intent.getPackage()}".toUri())
            // Tries the parsed intent, then the fallback URL in the view, then the store page for
            // the intent's package; returns false only when none of them applies.
            when {
                intent.resolveActivity(activity.packageManager) != null -> activity.startActivity(intent)
                fallbackUrl != null && view != null -> view.loadUrl(fallbackUrl)
                marketIntent.resolveActivity(activity.packageManager) != null -> activity.startActivity(marketIntent)
                else -> return false
            }
            true
        } else {
            // For plain deeplinks the result is true on a successful launch, or else the fallback
            // value when the launch threw.
            tryLaunchExternalActivity(activity, deeplinkUrl) || fallback
        }
    }

    private fun launchExternalActivity(activity: Activity, uri: Uri) {
        val intent = externalIntent(uri)
        try {
            activity.startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            Log.e(UrlContentHelper, e)
            CrashReporter.nonFatal(UrlContentHelper, e, "uri: $uri")
        }
    }

    fun tryLaunchExternalActivity(context: Context, uri: Uri, restrictToThisApp: Boolean = false) =
        runCatching {
            val intent = externalIntent(uri)
            if (restrictToThisApp) {
                intent.setPackage(context.packageName)
            }
            ContextCompat.startActivity(context, intent, null)
        }.isSuccess

    fun tryLaunchExternalActivity(activity: Activity, url: String, restrictToThisApp: Boolean = false) =
        tryLaunchExternalActivity(activity, url.toUri(), restrictToThisApp)

    /**
     * Custom Tabs are preferred; if no handler supports them, the URL goes to any ACTION_VIEW
     * handler.
     */
    fun launchBrowser(activity: Activity, url: String): Boolean =
        launchCustomTabs(activity, url) || tryLaunchExternalActivity(activity, url)

    private fun launchCustomTabs(activity: Activity, s: String): Boolean {
        val tabIntent = CustomTabsIntent.Builder()
            .setToolbarColor(ContextCompat.getColor(activity, R.color.chrome_custom_tabs_toolbar_color))
            .build()
        val urlValue = s.toUri()
        // setData changes the tab intent itself, so the resolvability check runs against the real
        // URL.
        val appIntent = tabIntent.intent.setData(urlValue)
        val hasActivity = hasActivityForIntent(activity, appIntent)
        if (hasActivity) {
            tabIntent.launchUrl(activity, urlValue)
        }
        return hasActivity
    }

    /**
     * Разбивает текст по тегам <a ...>,</a>
     * @return список пар (текст, url)
     */
    fun splitTextWithHtmlLinks(text: String): List<Pair<String, String>> {
        // Matches every tag; only a/A open and close tags are kept below, and other tags stay
        // inside the returned text.
        val pattern = Regex("<[^>]*>")

        val openPattern = Regex("^<(a|A)\\s+.*")
        val closePattern = Regex("^</(a|A)>")

        // Captures an href value with optional double quotes, ending at whitespace, a quote or >.
        val refPattern =
            Regex("href=\"?([^\\s\">]*)\"?", RegexOption.IGNORE_CASE)

        val links = pattern.findAll(text)
            .filter {
                openPattern.matches(it.value) || closePattern.matches(it.value)
            }
            .toList()

        // Example: "Go <a href="x">here</a> now" gives links [<a href="x">, </a>] and the pairs
        // ("Go ", ""), ("here", "x"), (" now", "").
        return if (links.isNotEmpty()) {
            listOf(text.substring(0, links.first().range.first) to "") +
                    links.mapIndexedNotNull { index, result ->
                        when {
                            // An open tag yields a pair only when the very next kept tag closes
                            // it; otherwise mapIndexedNotNull drops it.
                            openPattern.matches(result.value) -> {
                                links.getOrNull(index + 1)
                                    ?.takeIf { closePattern.matches(it.value) }
                                    ?.let { next ->
                                        text.substring(result.range.last + 1, next.range.first) to getHrefFromTag(
                                            refPattern,
                                            result.value
                                        )
                                    }
                            }

                            else -> {
                                // Text after a close tag runs to the next kept tag, or to the end
                                // of the string, and carries no URL.
                                text.substring(
                                    result.range.last + 1,
                                    links.getOrNull(index + 1)?.range?.first ?: text.length
                                ) to ""
                            }
                        }
                    }
        } else {
            // Pairs with empty text are removed, for example the leading pair when the string
            // starts with a tag.
            listOf(text to "")
        }.filter { it.first.isNotEmpty() }
    }

    /**
     * Returns the first href value in the tag, or an empty string when there is none.
     */
    private fun getHrefFromTag(refPattern: Regex, tag: String): String =
        refPattern.findAll(tag).firstOrNull()?.groupValues?.getOrNull(1) ?: ""

}
