/*
 * Pairs a movie id with pagination parameters in one value-equal object.
 */
package com.talnemex.common.content.movies

import com.talnemex.common.api.PaginationParams

data class RecommendedMoviesParams(
    val movieId: String,
    val pagination: PaginationParams,
)
