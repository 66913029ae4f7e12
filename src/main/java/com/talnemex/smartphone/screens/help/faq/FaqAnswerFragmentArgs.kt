/*
 * Rebuilds the FAQ answer screen's arguments from a navigation Bundle by reading the QuestionItem
 * stored under "question". fromBundle checks, in order, that the key exists, that QuestionItem is
 * Parcelable or Serializable, and that the stored value is not null, throwing on the first
 * failure.
 */
package com.talnemex.smartphone.screens.help.faq

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavArgs
import com.talnemex.common.content.faq.QuestionItem
import java.io.Serializable

data class FaqAnswerFragmentArgs(
    val question: QuestionItem
) : NavArgs {

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): FaqAnswerFragmentArgs {
            // This lets the bundle resolve the QuestionItem class when it unparcels the stored
            // value.
            bundle.setClassLoader(FaqAnswerFragmentArgs::class.java.classLoader)
            val __question : QuestionItem?
            if (bundle.containsKey("question")) {
                if (Parcelable::class.java.isAssignableFrom(QuestionItem::class.java) ||
                        Serializable::class.java.isAssignableFrom(QuestionItem::class.java)) {
                    // The key must match the one FaqFragmentDirections writes.
                    __question = bundle.get("question") as QuestionItem?
                } else {
                    throw UnsupportedOperationException(QuestionItem::class.java.name +
                            " must implement Parcelable or Serializable or must be an Enum.")
                }
                if (__question == null) {
                    throw IllegalArgumentException("Argument \"question\" is marked as non-null but was passed a null value.")
                }
            } else {
                throw IllegalArgumentException("Required argument \"question\" is missing and does not have an android:defaultValue")
            }
            return FaqAnswerFragmentArgs(__question)
        }
    }
}
