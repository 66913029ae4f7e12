/*
 * Holds the FAQ question item that the answer screen displays.
 */
package com.talnemex.smartphone.screens.help.faq

import androidx.lifecycle.ViewModel
import com.talnemex.common.content.faq.QuestionItem

class FaqAnswerViewModel(
    val question: QuestionItem
) : ViewModel()
