/*
 * Raw card_config JSON: a layout key string and an optional disable_text flag.
 */
package com.talnemex.common.content.cardCollection

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class CardLayoutSettingsDto(
    val layout: String?,
    @SerializedName("disable_text")
    val disableText: Boolean?
) : Serializable
