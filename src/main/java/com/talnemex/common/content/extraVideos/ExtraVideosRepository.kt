/*
 * Loads the extra videos of one content item through DbCache, whose loader pages through the
 * extraVideos API and turns the replies into TrailerItem values. TrailerItems wraps that list as
 * the Parcelable type handed to the cache, along with the first page's ETag. getFlow unwraps the
 * list again and turns any failure into a logged empty list.
 */
package com.talnemex.common.content.extraVideos

import android.os.Parcel
import android.os.Parcelable
import com.talnemex.common.api.ApiSet
import com.talnemex.common.api.ApiUtils
import com.talnemex.common.cache.DataWithTag
import com.talnemex.common.cache.DbCache
import com.talnemex.common.cache.getListWithTag
import com.talnemex.common.cache.getRfc1123
import com.talnemex.common.content.ContentIdentity
import com.talnemex.common.content.images.Image
import com.talnemex.common.content.stream.trailer.TrailerDto
import com.talnemex.common.content.stream.trailer.TrailerItem
import com.talnemex.utils.Log
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.map
import toothpick.InjectConstructor
import java.util.concurrent.TimeUnit

@InjectConstructor
class ExtraVideosRepository {

    data class TrailerItems(val items: List<TrailerItem>) : Parcelable {
        override fun describeContents(): Int = 0

        /**
         * Writes the item count before the items. createFromParcel reads them back in the same
         * order, so both must change together.
         */
        override fun writeToParcel(out: Parcel, flags: Int) {
            out.writeInt(items.size)
            items.forEach { it.writeToParcel(out, flags) }
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<TrailerItems> =
                object : Parcelable.Creator<TrailerItems> {
                    override fun createFromParcel(parcel: Parcel): TrailerItems {
                        // size is the leading count written by writeToParcel. For example, 2 makes
                        // the list builder call TrailerItem.CREATOR twice, in sequence.
                        val size = parcel.readInt()
                        return TrailerItems(
                            List(size) { TrailerItem.CREATOR.createFromParcel(parcel) }
                        )
                    }

                    override fun newArray(size: Int): Array<TrailerItems?> {
                        return arrayOfNulls(size)
                    }
                }
        }
    }

    /**
     * fallbackImage becomes the image of every mapped item. The loader gets the cached
     * lastModified and eTag and uses them for a conditional first request.
     */
    fun getFlow(
        contentIdentity: ContentIdentity,
        fallbackImage: Image? = null
    ): Flow<List<TrailerItem>> {
        return DbCache.getFlow(
            TrailerItems::class.java,
            contentIdentity.id,
            TimeUnit.HOURS.toMillis(3),
            -1L
        ) { id, lastModified, eTag ->
            var itemsTag: String? = null
            val trailerDtoList = ArrayList<TrailerDto>()
            // Each page's nextOffset feeds the next request, so the loop stops only when a page
            // reports hasMore false.
            var offset = 0
            // Load all pages; only the first request is conditional and provides the ETag
            do {
                val response = if (offset == 0) {
                    val listWithTag = ApiSet.extraVideos.extraVideos(
                        id, offset, ApiUtils.MAX_ITEM_COUNT_FOR_LOAD_ALL, eTag, lastModified?.let { getRfc1123(it) }
                    ).getListWithTag()
                    itemsTag = listWithTag.eTag
                    listWithTag.list
                } else {
                    // Later pages send no ETag or date.
                    ApiSet.extraVideos.extraVideos(
                        id, offset, ApiUtils.MAX_ITEM_COUNT_FOR_LOAD_ALL, null, null
                    ).getListWithTag().list
                }
                val meta = response.meta
                trailerDtoList.addAll(response.data)
                offset = meta.pagination.nextOffset
            } while (meta.pagination.hasMore)
            // The stored tag is the first page's ETag, or null if that page had none.
            DataWithTag(
                TrailerItems(trailerDtoList.map { TrailerItem.fromDto(it, contentIdentity, image = fallbackImage) }),
                itemsTag
            )
        }
            .map { it.items }
            .catch {
                Log.e(it) { "failed loading extra videos" }
                emit(emptyList())
            }
    }
}
