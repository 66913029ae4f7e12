/*
 * Binds audioshow details state to the general content details view model, bypassing the VOD base.
 */
package com.talnemex.common.features.contentDetails.audioshow

import com.talnemex.common.content.ContentIdentity
import com.talnemex.common.content.audioshow.item.AudioshowDetailsScreenState
import com.talnemex.common.features.contentDetails.ContentDetailsViewModel

import toothpick.Scope

/**
 * Passes no related content context or promo code, leaving those to the parent's defaults.
 */
class AudioshowDetailsViewModel(
    scope: Scope,
    contentIdentity: ContentIdentity,
    isFirstLoad: Boolean
) : ContentDetailsViewModel<AudioshowDetailsScreenState>(scope, contentIdentity, isFirstLoad)
