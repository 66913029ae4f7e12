/*
 * Wraps the Play Services SMS Retriever flow on the application context: a broadcast receiver is
 * registered for the retrieved-SMS action, the retriever client is started, and a numeric code is
 * pulled from the message text. Whether the start succeeded or failed is only logged. The same
 * receiver instance passed to registration must later be passed to unregisterCodeReceiver.
 */
package com.talnemex.smartphone.util

import android.content.BroadcastReceiver
import android.content.IntentFilter
import android.util.Log
import com.google.android.gms.auth.api.phone.SmsRetriever
import com.talnemex.libapplication.ApplicationBase
import java.util.regex.Pattern

object SmsRetrieverHelper {
    fun registerCodeReceiver(receiver: BroadcastReceiver) {
        val filter = IntentFilter(SmsRetriever.SMS_RETRIEVED_ACTION)
        // Only broadcasts from senders holding SEND_PERMISSION reach the receiver, and the null
        // handler means onReceive runs on the main thread.
        ApplicationBase.getInstance().applicationContext.registerReceiver(
            receiver,
            filter,
            SmsRetriever.SEND_PERMISSION, null)
    }

    fun unregisterCodeReceiver(receiver: BroadcastReceiver) {
        val context =  ApplicationBase.getInstance().applicationContext
        // Android throws IllegalArgumentException if this receiver is not currently registered.
        context.unregisterReceiver(receiver)
    }

    fun startSmsRetriever() {
        val context = ApplicationBase.getInstance().applicationContext
        val client = SmsRetriever.getClient(context)
        val task = client.startSmsRetriever()

        task.addOnSuccessListener {
            Log.i("", "[sms] retriever started successfully")
        }

        task.addOnFailureListener {
            Log.e("", "[sms] retriever failure: $it")
        }
    }

    fun getCodeFromSms(sms: String): String? {
        // The first run of 4 to 10 digits is taken, so "Code 123456 sent" gives "123456", a
        // 12-digit run gives its first 10 digits, and "3 apples" gives null.
        val pattern = Pattern.compile("(\\d{4,10})")
        val matcher = pattern.matcher(sms)
        return if (matcher.find()) { matcher.group(0) } else null
    }
}
