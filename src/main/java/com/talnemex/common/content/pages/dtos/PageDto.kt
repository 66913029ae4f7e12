package com.talnemex.common.content.pages.dtos

import com.google.gson.annotations.SerializedName
import com.talnemex.common.content.images.ImageDto

/**
 * Describes page object
 */
data class PageDto(
    val id: String,
    val uid: String,
    val slug: String,
    val name: String?,
    @SerializedName("object")
    val type: String?,
    @SerializedName("navigation_style")
    val navigationStyle: String?,
    val subpages: List<PageDto>?,
    val images: List<ImageDto>?,
    val blocks: List<BlockDto>?,
    @SerializedName("resource_types")
    val resourceTypes: List<String>?,
    @SerializedName("external_resource_url")
    val url: String?,
    @SerializedName("external_browser")
    val openInExternalBrowser: Boolean?,
    val tabs: List<TabDto>?,
    @SerializedName("index_page")
    val indexPage: Boolean?,
)
