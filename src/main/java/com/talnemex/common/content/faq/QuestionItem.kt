/*
 * Holds one question and answer as HTML strings with an optional section, built from a QuestionDto
 * and written to or read back from a Parcel.
 */
package com.talnemex.common.content.faq

import android.os.Parcel
import android.os.Parcelable
import com.talnemex.difflist.WithId
import java.io.Serializable

data class QuestionItem(
        override val id: String,
        val questionHtml: String,
        val answerHtml: String,
        val section: String?
) : WithId, Serializable, Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.apply {
            // The write order here must match the read order in Creator; section may be written as
            // null.
            writeString(id)
            writeString(questionHtml)
            writeString(answerHtml)
            writeString(section)
        }
    }

    companion object {
        /**
         * The DTO's platforms list is dropped; only id, texts and section are kept.
         */
        fun fromDto(dto: QuestionDto) = QuestionItem(dto.id, dto.question, dto.answer, dto.section)

        @JvmField
        val CREATOR: Parcelable.Creator<QuestionItem> = QuestionItem.Creator()
    }

    class Creator : Parcelable.Creator<QuestionItem> {
        override fun createFromParcel(parcel: Parcel): QuestionItem {
            return parcel.run {
                // Fields are read back in write order; the first three are asserted non-null, so a
                // null there throws.
                QuestionItem(
                        readString()!!,
                        readString()!!,
                        readString()!!,
                        readString()
                )
            }
        }

        override fun newArray(size: Int): Array<QuestionItem?> {
            return arrayOfNulls(size)
        }
    }
}
