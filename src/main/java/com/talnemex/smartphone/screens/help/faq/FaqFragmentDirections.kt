/*
 * Builds the navigation action from the FAQ list to the answer screen. actionFaqToFaqAnswer is the
 * only way to get one, because the class constructor and the action type are private. The action's
 * bundle stores the question under "question", the key that FaqAnswerFragmentArgs.fromBundle reads
 * back.
 */
package com.talnemex.smartphone.screens.help.faq

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavDirections
import com.talnemex.common.content.faq.QuestionItem
import com.talnemex.smartphone.R
import java.io.Serializable

class FaqFragmentDirections private constructor() {
    private data class ActionFaqToFaqAnswer(
        val question: QuestionItem
    ) : NavDirections {
        override val actionId: Int = R.id.actionFaqToFaqAnswer
        @Suppress("CAST_NEVER_SUCCEEDS")
        override val arguments: Bundle
            get() {
                val result = Bundle()
                // Parcelable is checked first, so a type implementing both interfaces is stored
                // with putParcelable. Each cast is reached only after its matching
                // isAssignableFrom check.
                if (Parcelable::class.java.isAssignableFrom(QuestionItem::class.java)) {
                    result.putParcelable("question", this.question as Parcelable)
                } else if (Serializable::class.java.isAssignableFrom(QuestionItem::class.java)) {
                    result.putSerializable("question", this.question as Serializable)
                } else {
                    throw UnsupportedOperationException(QuestionItem::class.java.name +
                            " must implement Parcelable or Serializable or must be an Enum.")
                }
                return result
            }
    }

    companion object {
        fun actionFaqToFaqAnswer(question: QuestionItem): NavDirections =
                ActionFaqToFaqAnswer(question)
    }
}
