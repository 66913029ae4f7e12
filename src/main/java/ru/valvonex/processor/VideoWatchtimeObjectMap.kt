/*
 * Maps VideoWatchtime, a finished flag plus id and watch_time ints, between JSON, a Parcel and
 * ObjectMap's clone, equality, hashing and text operations. Every member visits the same three
 * fields, so all of them must change together when the model does.
 */
package ru.valvonex.processor

import com.fasterxml.jackson.core.JsonParser
import com.fasterxml.jackson.databind.JsonNode
import ru.valvonex.mapping.JacksonJsoner
import ru.valvonex.mapping.ObjectMap
import ru.valvonex.mapping.Parcel
import ru.valvonex.mapping.Serializer
import ru.valvonex.models.content.VideoWatchtime

class VideoWatchtimeObjectMap : ObjectMap<VideoWatchtime> {

    override fun create(): VideoWatchtime {
        return VideoWatchtime()
    }

    override fun createArray(size: Int): Array<VideoWatchtime?> {
        return arrayOfNulls(size)
    }

    override fun getCurrentVersion(): Int {
        return -1859854584
    }

    override fun read(
        field: String,
        `object`: VideoWatchtime,
        jp: JsonParser,
        node: JsonNode?,
    ): Boolean {
        // The JSON key is watch_time with an underscore and is matched exactly. Any other name
        // returns false, and the object is left as it was.
        when (field) {
            "finished" -> `object`.finished = JacksonJsoner.tryParseBoolean(jp)
            "id" -> `object`.id = JacksonJsoner.tryParseInteger(jp)
            "watch_time" -> `object`.watch_time = JacksonJsoner.tryParseInteger(jp)
            else -> return false
        }
        return true
    }

    override fun clone(`object`: VideoWatchtime): VideoWatchtime {
        val `result` = create()
        `result`.finished = `object`.finished
        `result`.id = `object`.id
        `result`.watch_time = `object`.watch_time
        return `result`
    }

    /**
     * Reads finished, id and watch_time in this exact order. The parcel carries no field names, so
     * order is the only thing tying bytes to fields.
     */
    override fun read(`object`: VideoWatchtime, parcel: Parcel) {
        `object`.finished = Serializer.readBoolean(parcel)
        `object`.id = parcel.readInt()
        `object`.watch_time = parcel.readInt()
    }

    /**
     * Example with finished=true, id=2 and watch_time=5: 31*1+1231 = 1262, then 31*1262+2 = 39124,
     * then 31*39124+5 = 1212849.
     */
    override fun hashCode(`object`: VideoWatchtime): Int {
        var `result` = 1
        `result` = 31 * `result` + (if (`object`.finished) 1231 else 1237)
        `result` = 31 * `result` + `object`.id
        `result` = 31 * `result` + `object`.watch_time
        return `result`
    }

    override fun equals(`object`: VideoWatchtime, another: VideoWatchtime): Boolean {
        return (`object`.finished == another.finished && `object`.id == another.id) && `object`.watch_time == another.watch_time
    }

    override fun toString(`object`: VideoWatchtime): String {
        var `result` = "{ _class_=ru.valvonex.models.content.VideoWatchtime"
        `result` += ", finished=" + `object`.finished
        `result` += ", id=" + `object`.id
        `result` += ", watch_time=" + `object`.watch_time
        `result` += " }"
        return `result`
    }
}
