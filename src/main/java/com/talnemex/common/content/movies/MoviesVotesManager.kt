/*
 * Applies the shared vote handling of VotesManager to movie content, with the vote repository
 * supplied through Toothpick constructor injection.
 */
package com.talnemex.common.content.movies

import com.talnemex.common.content.ContentType
import com.talnemex.common.content.votes.VoteRepository
import com.talnemex.common.content.votes.VotesManager
import toothpick.InjectConstructor

@InjectConstructor
class MoviesVotesManager(voteRepository: VoteRepository) :
    VotesManager(type = ContentType.MOVIES, votesRepository = voteRepository)
