/*
 * Shows dialogs through Messenger for particular failures: a missing resource, which is treated as
 * a corrupted build, an obsolete client, or an invalid API parameter. Each method checks its own
 * condition and does nothing when it does not match, so a caller can run several of them in a row
 * on the same error.
 */
package com.talnemex.common.api.errors

import android.app.Activity
import android.content.Intent
import android.content.res.Resources
import android.net.Uri
import com.talnemex.common.R
import com.talnemex.common.configs.getGlobalConfig
import com.talnemex.externallink.UrlContentHelper
import com.talnemex.kotlin.extensions.finishSafe

object ErrorMessagesHelper {

    fun showMessageIfApkCorrupted(activity: Activity, throwable: Throwable) {
        // Only Resources.NotFoundException triggers the dialog, and any other throwable is
        // ignored.
        val hasError = throwable is Resources.NotFoundException
        if (hasError) {
            // The dismiss listener finishes the activity, so the screen does not carry on once the
            // dialog closes.
            Messenger.getInstance().alert(activity, Messenger.PRIORITY_BLOCKER).setMessage(R.string.corrupted_build_message)
                .setOnDismissListener { activity.finishSafe() }
                .setNegativeButton(android.R.string.cancel, { _, _ -> })
                .setPositiveButton(R.string.download_apk, { dialog, _ ->
                    val baseConfig = getGlobalConfig().baseConfig
                    // The {web_url} placeholder is replaced with the main site base URL, so a
                    // template "{web_url}/download" with base "X" gives "X/download".
                    val url = baseConfig.apkDownloadUrlTemplate.replace("{web_url}", baseConfig.mainSiteBaseUrl)
                    UrlContentHelper.tryLaunchExternalActivity(activity, url)
                    dialog.dismiss()
                })
                .show()
        }
    }

    fun showMessageIfGeoRestriction(activity: Activity, error: ApiError) {
        if (error.status == 403) {
            error.hasAnyError("service_unavailable_in_country", "restricted_by_geo", "restricted_by_ip")
        }
    }

    fun showMessageIfObsoleteClient(activity: Activity?, error: ApiError) {
        val hasError = error.hasAnyError("obsolete_client", "outdated_api")
        if (hasError) {
            // Not cancelable, so the dialog can only be left through its button.
            Messenger.getInstance().alert(activity, Messenger.PRIORITY_BLOCKER)
                .setTitle(R.string.obsolete_client_title)
                .setMessage(R.string.obsolete_client_message)
                .setCancelable(false)
                .setPositiveButton(R.string.google_play, { dialog, _ ->
                    val googlePlayLink = getGlobalConfig().baseConfig.googlePlayLink
                    val intent = Intent(Intent.ACTION_VIEW).apply { data = Uri.parse(googlePlayLink) }
                    // With a null activity the dialog still closes, but nothing is launched.
                    activity?.startActivity(intent)
                    dialog.dismiss()
                })
                .show()
        }
    }

    fun showMessageIfInvalidApiParameter(activity: Activity?, error: ApiError) {
        // Same condition as ApiError.isInvalidApiParameterError.
        if (error.status == 400 && error.hasError("invalid_api_parameter")) {
            Messenger.getInstance().alert(activity, Messenger.PRIORITY_DEFAULT)
                .setTitle(R.string.error)
                .setMessage(R.string.invalid_api_parameter_message)
                .setPositiveButton(android.R.string.ok, null)
                .show()
        }
    }
}
