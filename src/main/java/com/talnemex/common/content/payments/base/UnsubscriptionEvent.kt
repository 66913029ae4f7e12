/*
 * One-shot unsubscription events; the only kind defined carries a deep link.
 */
package com.talnemex.common.content.payments.base

import android.net.Uri

sealed class UnsubscriptionEvent {
    data class Deeplink(val uri: Uri) : UnsubscriptionEvent()
}
