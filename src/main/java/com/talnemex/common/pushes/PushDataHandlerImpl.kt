/*
 * Turns a push payload's JSON "action" into an immediate deeplink or browser launch, or into an
 * alert dialog that shows the message first. handlePushData parses the action and picks the path.
 * doPushAction starts the matching activity, and createBrowserIntent adds a scheme to bare browser
 * links. Any failure is logged, not thrown.
 */
package com.talnemex.common.pushes

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import com.google.gson.Gson
import com.norvolin.tv.push.v2.interfaces.PushDataHandler
import com.norvolin.tv.push.v2.interfaces.PushManager
import com.talnemex.common.R
import com.talnemex.common.features.analytics.AnalyticsManager
import com.talnemex.utils.LogTv
import java.io.Serializable

internal class PushDataHandlerImpl: PushDataHandler {
    override fun handlePushData(data: Bundle, activity: Activity) {
        // do nothing if current activity going to finish
        runCatching {
            if (!activity.isFinishing) {
                // A missing "action" string makes fromJson return null, so the let block is
                // skipped and nothing is shown.
                val gson = Gson()

                // handle action
                gson.fromJson(data.getString("action"), PushAction::class.java)
                    ?.let {
                        // With no message the action runs at once, even when type or link is
                        // blank; a null or unknown type then does nothing.
                        if (it.message.isNullOrEmpty()) {
                            doPushAction(activity, it)
                        } else {
                            val builder = AlertDialog.Builder(activity)
                            builder.setMessage(it.message)
                            builder.setTitle(R.string.app_name)
                            // Only when both type and link are present does the dialog offer OK,
                            // which runs the action, and Cancel; each choice is reported as a push
                            // event with the original data.
                            if (it.hasAction) {
                                builder.setNegativeButton(android.R.string.cancel) { _, _ ->
                                    PushManager.sendPushEvent("push_deeplink_cancelled", data)
                                }
                                builder.setPositiveButton(
                                    activity.getString(android.R.string.ok)
                                ) { _, _ ->
                                    PushManager.sendPushEvent("push_deeplink_opened", data)
                                    // This needs its own guard because the click runs later,
                                    // outside the outer runCatching.
                                    runCatching { doPushAction(activity, it) }
                                        .exceptionOrNull()?.let { e -> LogTv.e(e) }
                                }
                            } else {
                                // For a message with no action, a single OK button with no
                                // listener just closes the dialog.
                                builder.setNegativeButton(activity.getString(android.R.string.ok), null)
                            }
                            builder.create().show()
                        }
                    }
            }
        }.exceptionOrNull()?.let { LogTv.e(it) }
    }

    private fun doPushAction(activity: Activity, pushAction: PushAction) {
        pushAction.type?.let { type ->
            if (type == "deeplink") {
                val deeplinkUri = Uri.parse(pushAction.link)
                AnalyticsManager.sendEventWithAppUri("Deeplink", "push", deeplinkUri)
                activity.startActivity(Intent(Intent.ACTION_VIEW, deeplinkUri))
            } else if (type == "browser") {
                // A null link throws here, and the caller's runCatching logs it.
                val url = pushAction.link!!
                val browserIntent = createBrowserIntent(url)
                ContextCompat.startActivity(activity, browserIntent, null)
            }
        }
    }

    private fun createBrowserIntent(url: String): Intent {
        val uri = Uri.parse(if (url.startsWith("http://") || url.startsWith("https://")) url else "http://$url")
        return Intent(Intent.ACTION_VIEW, uri)
    }

    /**
     * Action parsed from the push message data.
     */
    data class PushAction(
        val type: String?,
        val link: String?,
        val message: String?
    ) : Serializable {
        val hasAction: Boolean
            get() = !type.isNullOrBlank() && !link.isNullOrBlank()
    }
}
