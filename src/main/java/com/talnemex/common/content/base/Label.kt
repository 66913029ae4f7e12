/*
 * Holds a badge's text and its text and background colors as ARGB ints. A label comes either from
 * a server LabelDto, where each missing name or color is taken from the Marker whose key equals
 * the DTO's type, or straight from a Marker's resources. It is parcelled as the name followed by
 * the two colors, and bind draws it onto a TextView as a filled small-component shape.
 */
package com.talnemex.common.content.base

import android.content.res.ColorStateList
import android.graphics.Color
import android.os.Parcel
import android.os.Parcelable
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.google.android.material.shape.MaterialShapeDrawable
import com.google.android.material.shape.ShapeAppearanceModel
import com.talnemex.common.R
import com.talnemex.common.TvApplication

class Label(val name: String, val textColor: Int, val backgroundColor: Int) : Parcelable {
    companion object {
        @JvmField
        val CREATOR = Creator()

        /**
         * Returns null instead of throwing when a color string fails Color.parseColor, or when a
         * field is null and no Marker matches type, since type!! then throws inside runCatching.
         * For example, a DTO with type "x" and no bg_color gives null even if its name and text
         * color are set.
         */
        fun fromDto(dto: LabelDto): Label? {
            val type =
                Marker.values().find { it.key == dto.type }
            return runCatching {
                Label(
                    name = dto.name ?: TvApplication.instance.getString(type!!.nameRes),
                    textColor = dto.textColor?.let { Color.parseColor(it) }
                        ?: ContextCompat.getColor(TvApplication.instance, type!!.textColorRes),
                    backgroundColor = dto.backgroundColor?.let { Color.parseColor(it) }
                        ?: ContextCompat.getColor(TvApplication.instance, type!!.backgroundRes)
                )
            }.getOrNull()
        }

        fun fromMarker(marker: Marker): Label {
            val context = TvApplication.instance
            return Label(
                name = context.getString(marker.nameRes),
                textColor = ContextCompat.getColor(context, marker.textColorRes),
                backgroundColor = ContextCompat.getColor(context, marker.backgroundRes)
            )
        }
    }

    override fun describeContents() = 0

    /**
     * The write order must match the reads in createFromParcel.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(name)
        out.writeInt(textColor)
        out.writeInt(backgroundColor)
    }

    class Creator : Parcelable.Creator<Label> {
        override fun newArray(size: Int) = arrayOfNulls<Label>(size)

        override fun createFromParcel(source: Parcel) = Label(
            name = source.readString()!!,
            textColor = source.readInt(),
            backgroundColor = source.readInt()
        )
    }
}

/**
 * A null label sets GONE so the view takes no space; otherwise VISIBLE is set again because an
 * earlier null bind may have hidden it.
 */
fun Label?.bind(view: TextView) {
    if (this == null) {
        view.visibility = View.GONE
    } else {
        val shapeDrawable = MaterialShapeDrawable(
            ShapeAppearanceModel.builder(
                view.context,
                R.style.ShapeAppearance_MaterialComponents_SmallComponent,
                0
            ).build()
        )
        shapeDrawable.fillColor = ColorStateList.valueOf(backgroundColor)
        view.background = shapeDrawable
        view.text = name
        view.setTextColor(textColor)
        view.visibility = View.VISIBLE
    }
}
