/*
 * Maps a screen or card context key to its card layout settings, falling back to a horizontal
 * layout for unknown keys. fromDto registers each DTO's settings under its id and its screen. In a
 * Parcel the type is written as a count followed by key and settings pairs, which Creator reads
 * back in the same order.
 */
package com.talnemex.common.configs

import android.os.Parcel
import android.os.Parcelable
import com.talnemex.common.content.CardsContext
import com.talnemex.common.content.cardCollection.CardLayoutSettings
import com.talnemex.common.content.cardCollection.CardLayoutType
import java.io.Serializable

data class LayoutConfigs(
    val configs: Map<String, CardLayoutSettings>
) : Serializable, Parcelable {

    fun getConfig(context: CardsContext): CardLayoutSettings {
        return configs[context.value] ?: defaultConfig
    }

    override fun describeContents(): Int = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        // The entry count comes first, then each key string and the settings' own parcel form;
        // createFromParcel must read them in exactly this order.
        out.writeInt(configs.size)
        configs.entries.forEach {
            out.writeString(it.key)
            it.value.writeToParcel(out, flags)
        }
    }

    class Creator : Parcelable.Creator<LayoutConfigs> {
        @Suppress("UNCHECKED_CAST")
        override fun createFromParcel(source: Parcel) = LayoutConfigs(
            List(source.readInt()) {
                source.readString() to object :
                    Parcelable.Creator<CardLayoutSettings> by CardLayoutSettings.CREATOR {}.createFromParcel(
                        source
                    )
            }.toMap() as Map<String, CardLayoutSettings>
        )

        override fun newArray(size: Int): Array<LayoutConfigs?> = arrayOfNulls(size)
    }

    companion object {
        private val defaultConfig = CardLayoutSettings(CardLayoutType.HORIZONTAL, false)

        @JvmField
        val CREATOR: Parcelable.Creator<LayoutConfigs> = Creator()

        fun fromDto(dtos: List<LayoutConfigsDto>): LayoutConfigs {
            return LayoutConfigs(
                configs = dtos
                    .flatMap { dto ->
                        val config = CardLayoutSettings.fromDto(dto.layoutSettingsDto)
                        // A null id or screen is dropped, and for a repeated key toMap keeps the
                        // later entry; id "a" with screen "home" gives two keys sharing one
                        // settings object.
                        listOfNotNull(dto.id, dto.screen).map { it to config }
                    }
                    .toMap()
            )
        }
    }
}
