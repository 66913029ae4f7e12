/*
 * Groups question items under a FaqSection, built from raw DTOs and parcelled as the section's
 * enum name, then a count, then each item in turn.
 */
package com.talnemex.common.content.faq

import android.os.Parcel
import android.os.Parcelable

data class QuestionSectionItem(
        val section: FaqSection = FaqSection.OTHER,
        val questions: List<QuestionItem>
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.apply {
            // The enum name is written, not its value string, because Creator rebuilds the section
            // with valueOf, so both sides must use the same constant names.
            writeString(section.name)
            // The count tells Creator how many items to read; for example, a section with 2
            // questions writes 2 and then two items.
            writeInt(questions.size)
            questions.forEach {
                it.writeToParcel(out, flags)
            }
        }
    }

    companion object {
        // Questions without a question or an answer text are skipped
        fun fromDto(section: String?, questions: List<QuestionDto>) = QuestionSectionItem(
                section = FaqSection.parse(section),
                questions = questions.mapNotNull {
                    if (it.question != null && it.answer != null) {
                        QuestionItem.fromDto(it)
                    } else {
                        null
                    }
                }
        )

        @JvmField
        val CREATOR: Parcelable.Creator<QuestionSectionItem> = QuestionSectionItem.Creator()
    }

    class Creator : Parcelable.Creator<QuestionSectionItem> {
        override fun createFromParcel(parcel: Parcel): QuestionSectionItem {
            return parcel.run {
                QuestionSectionItem(
                        FaqSection.valueOf(readString()!!),
                        readInt().let { size ->
                            Array(size) {
                                // Each call reads one item's fields from the shared parcel in
                                // sequence, so items come back in the order they were written.
                                QuestionItem.CREATOR.createFromParcel(parcel)
                            }.toList()
                        }
                )
            }
        }

        override fun newArray(size: Int): Array<QuestionSectionItem?> {
            return arrayOfNulls(size)
        }
    }
}
