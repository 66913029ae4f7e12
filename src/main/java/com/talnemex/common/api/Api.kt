/*
 * Wraps the REST interface built by RxApiCreator and returns unwrapped payloads: suspend functions
 * for network info, avatars, country availability and paged FAQ questions, and Rx Singles for
 * votes and question platforms. The companion holds one creator on the token client and one on the
 * client without token auth. Every call goes through rest, so after recreate the calls use the
 * server URL read at that moment.
 */
package com.talnemex.common.api

import com.talnemex.common.api.network.NetworkInfoDto
import com.talnemex.common.api.response.ListItemsResponse
import com.talnemex.common.api.response.OneItemResponse
import com.talnemex.common.api.retrofit.RxApiCreator
import com.talnemex.common.content.faq.QuestionDto
import com.talnemex.common.content.faq.QuestionPlatformDto
import com.talnemex.common.content.votes.VoteDto
import com.talnemex.common.users.profiles.dtos.AvatarData
import com.talnemex.libokhttp.ServerUrl
import rx.Single

/**
 * Provide interface to different API
 */
class Api {
    companion object {
        /**
         * Built when the companion is first used, reading ServerUrl at that time; it is a var so
         * recreate can replace it.
         */
        var creator = createApi(true)
        var noAuthCreator = createApi(false)

        @JvmStatic
        fun recreate() {
            creator = createApi(true)
            noAuthCreator = createApi(false)
        }

        private fun createApi(authenticated: Boolean): RxApiCreator<RestApiInterface> {
            return RxApiCreator(
                ServerUrl.getInstance().value,
                if (authenticated) ApiClient.tokenClient else ApiClient.noAuthTokenClient,
                RestApiInterface::class.java
            )
        }

        /**
         * A getter, not a stored value: each access calls create() on the current creator, so a
         * recreate takes effect on the next call.
         */
        val rest: RestApiInterface
            get() = creator.create()

        /**
         * Each access returns a new empty map, so checkForAvailability sends no extra query
         * entries and no call can leak entries into another.
         */
        private val defQuery: MutableMap<String, String>
            get() {
                return HashMap()
            }
    }

    suspend fun getNetworkInfo(): NetworkInfoDto = rest.networkInfo().data

    suspend fun getAvatars(): ListItemsResponse<AvatarData> = rest.avatars()

    suspend fun checkForAvailability(): OneItemResponse<CountryAvailability> =
        rest.countryAvailability(defQuery)

    suspend fun getQuestionByPlatform(platformId: String): List<QuestionDto> {
        val result = mutableListOf<QuestionDto>()
        // Load all pages, 100 questions per request
        var resp = rest.getQuestions(platformId, offset = 0, limit = ApiUtils.MAX_ITEM_COUNT_FOR_LOAD_ALL)
        // For example, if the first page has hasMore true, a second request is made at the
        // nextOffset that page reported. If that page has hasMore false, its data is added and the
        // loop breaks, returning both pages in server order.
        do {
            val meta = resp.meta
            result.addAll(resp.data)
            val next = meta.pagination.nextOffset
            resp = if (meta.pagination.hasMore) {
                rest.getQuestions(platformId, offset = next, limit = ApiUtils.MAX_ITEM_COUNT_FOR_LOAD_ALL)
            } else {
                break
            }
        } while (true)
        return result
    }

    fun vote(resourceType: String, id: String, action: String): Single<VoteDto> {
        return rest.vote(resourceType, id, action)
            .map { it.data }
    }

    fun getQuestionPlatforms(): Single<List<QuestionPlatformDto>> {
        return rest.getQuestionPlatforms()
            .map { it.data }
    }
}
