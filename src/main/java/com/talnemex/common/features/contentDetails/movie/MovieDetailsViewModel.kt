/*
 * Movie details view model: a VOD details model typed to MovieDetailsScreenState, forwarding every
 * constructor argument unchanged.
 */
package com.talnemex.common.features.contentDetails.movie

import com.talnemex.common.content.ContentIdentity
import com.talnemex.common.content.movies.MovieDetailsScreenState
import com.talnemex.common.features.contentDetails.VodContentDetailsViewModel
import com.talnemex.common.payments.products.items.PromoCodeItem
import com.talnemex.common.player.RelatedContentContext

import toothpick.Scope

/**
 * Unlike series, movies accept a related content context, which defaults to empty just as in the
 * VOD base; promo code defaults to null.
 */
class MovieDetailsViewModel(
    scope: Scope,
    contentIdentity: ContentIdentity,
    isFirstLoad: Boolean,
    relatedContentContext: RelatedContentContext = RelatedContentContext.Empty,
    promoCode: PromoCodeItem? = null
) : VodContentDetailsViewModel<MovieDetailsScreenState>(
    scope,
    contentIdentity,
    isFirstLoad,
    relatedContentContext = relatedContentContext,
    promoCode = promoCode
)
