/*
 * Holds the content and callbacks for an alert dialog, with a String constructor that runs the
 * title and message through toLinkifiedSpannableString before storing them.
 */
package com.talnemex.common.dialog

import com.talnemex.kotlin.extensions.core.toLinkifiedSpannableString

data class AlertDialogState(
    val title: CharSequence? = null,
    val message: CharSequence,
    val positiveButtonText: String? = null,
    val negativeButtonText: String? = null,
    val neutralButtonText: String? = null,
    val onResult: ((Result) -> Unit)? = null,
    val onDismiss: (() -> Unit)? = null,
    val forceInvalidate: Boolean = false,
) {
    enum class Result {
        POSITIVE, NEGATIVE, NEUTRAL, NONE;
    }

    /**
     * If the linkified message comes back null, the plain message is used instead, because message
     * cannot be null; a null title result is kept as is. forceInvalidate is always false here.
     */
    constructor(
        title: String? = null,
        message: String,
        positiveButtonText: String? = null,
        negativeButtonText: String? = null,
        neutralButtonText: String? = null,
        onResult: ((Result) -> Unit)? = null,
        onDismiss: (() -> Unit)? = null
    ) : this(
        title.toLinkifiedSpannableString(),
        message.toLinkifiedSpannableString() ?: message,
        positiveButtonText,
        negativeButtonText,
        neutralButtonText,
        onResult,
        onDismiss,
        forceInvalidate = false
    )
}
