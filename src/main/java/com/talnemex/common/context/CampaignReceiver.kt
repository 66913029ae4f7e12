/*
 * Hands each received broadcast to analytics as a campaign, passing a new Intent built from the
 * received one.
 */
package com.talnemex.common.context

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

import com.talnemex.analytics.Analytics

class CampaignReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent?) {
        Analytics.sendCampaign(context, Intent(intent))
    }
}
