/*
 * Binds the shared vote handling to audioshow content for constructor injection.
 */
package com.talnemex.common.content.audioshow

import com.talnemex.common.content.ContentType
import com.talnemex.common.content.votes.VoteRepository
import com.talnemex.common.content.votes.VotesManager
import toothpick.InjectConstructor

/**
 * Toothpick supplies the vote repository.
 */
@InjectConstructor
class AudioshowVotesManager(
    voteRepository: VoteRepository,
) : VotesManager(ContentType.AUDIOSHOWS, voteRepository)
