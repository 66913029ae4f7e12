/*
 * Holds one screen card config entry as parsed by Gson, with the nested layout under card_config;
 * id and screen may be absent.
 */
package com.talnemex.common.configs

import com.google.gson.annotations.SerializedName
import com.talnemex.common.content.cardCollection.CardLayoutSettingsDto
import java.io.Serializable

class LayoutConfigsDto(
    val id: String?,
    val screen: String?,
    @SerializedName("card_config")
    val layoutSettingsDto: CardLayoutSettingsDto?
) : Serializable
