/*
 * Carries an id and optional name; Gson reads the id from an "id" key or, failing that, "iso2".
 */
package com.talnemex.common.content.base.dtos

import com.google.gson.annotations.SerializedName
import com.talnemex.difflist.WithId

data class ItemWithNameDto(
    @SerializedName(value = "id", alternate = ["iso2"]) override val id: String,
    val name: String?
) : WithId
