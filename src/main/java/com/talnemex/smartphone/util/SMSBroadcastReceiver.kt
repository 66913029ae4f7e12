/*
 * Handles SMS Retriever broadcasts. For the retrieved-SMS action with a success status, it reads
 * the message text, passes it to SmsRetrieverHelper.getCodeFromSms and hands any non-null code to
 * the subclass through codeReceived. Other actions, failed statuses, missing extras or a message
 * with no code give no callback.
 */
package com.talnemex.smartphone.util

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.util.Log
import com.google.android.gms.auth.api.phone.SmsRetriever
import com.google.android.gms.common.api.CommonStatusCodes

abstract class SMSBroadcastReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context?, intent: Intent) {
        Log.i("", "[sms] receive intent")
        if (SmsRetriever.SMS_RETRIEVED_ACTION == intent.action) {
            (intent.extras
                ?.takeIf { it.getInt(SmsRetriever.EXTRA_STATUS) == CommonStatusCodes.SUCCESS }
                ?.getString(SmsRetriever.EXTRA_SMS_MESSAGE)
                ?.let(SmsRetrieverHelper::getCodeFromSms)
                ?.let { codeReceived(it) }
                )
        }
    }

    abstract fun codeReceived(code: String)

    companion object
}
