/*
 * Holds the one shared Gson instance, with snake_case key naming and adapters for three
 * polymorphic DTO families. Each family's base type maps tag strings to its nested types through
 * MultitypeDeserializer. The Match and Highlight nested types also get their own
 * WrapperTypeDeserializer, which reads the plain DTO and wraps it via the lambda given.
 */
package com.talnemex.common.api.json

import com.google.gson.FieldNamingPolicy
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.talnemex.common.api.meta.popup.PopupAction
import com.talnemex.common.content.filters.dto.FilterDto
import com.talnemex.common.content.sport.dtos.MatchDto
import com.talnemex.common.content.sport.dtos.MatchHighlightDto
import com.talnemex.common.content.sport.dtos.MatchOrHighlightDto
import com.talnemex.libcommonutils.json.MultitypeDeserializer
import com.talnemex.libcommonutils.json.WrapperTypeDeserializer

val GSON: Gson = GsonBuilder()
    .setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES)
    .registerTypeAdapter(
        MatchOrHighlightDto::class.java,
        MultitypeDeserializer.build<MatchOrHighlightDto>("object") {
            // The Match and Highlight tags map to nested classes whose own adapters, registered
            // further down, build them from MatchDto and MatchHighlightDto.
            registerInternal<MatchOrHighlightDto.Match>("competition_match", MatchOrHighlightDto.Match::class.java)
            registerInternal<MatchOrHighlightDto.Highlight>("competition_highlight", MatchOrHighlightDto.Highlight::class.java)
        },
    )
    .registerTypeAdapter(
        FilterDto::class.java,
        MultitypeDeserializer.build<FilterDto>("object") {
            registerInternal<FilterDto.Quick>("quick_filter", FilterDto.Quick::class.java)
            registerInternal<FilterDto.Group>("dropdown_filter", FilterDto.Group::class.java)
        },
    )
    .registerTypeAdapter(
        PopupAction::class.java,
        MultitypeDeserializer.build<PopupAction>("action_type") {
            // PopupAction passes action_type to build, where the other two families pass object.
            registerInternal<PopupAction.Confirm>("confirm", PopupAction.Confirm::class.java)
            registerInternal<PopupAction.Deeplink>("deeplink", PopupAction.Deeplink::class.java)
        },
    )
    .registerTypeAdapter(
        MatchOrHighlightDto.Match::class.java,
        WrapperTypeDeserializer<MatchOrHighlightDto.Match, MatchDto>(
            MatchDto::class.java,
        ) { MatchOrHighlightDto.Match(it) },
    )
    .registerTypeAdapter(
        MatchOrHighlightDto.Highlight::class.java,
        WrapperTypeDeserializer<MatchOrHighlightDto.Highlight, MatchHighlightDto>(
            MatchHighlightDto::class.java,
        ) { MatchOrHighlightDto.Highlight(it) },
    )
    .create()
