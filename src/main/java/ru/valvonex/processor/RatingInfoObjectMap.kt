/*
 * Maps the RatingInfo model, which holds five Float scores. JSON values are parsed one key at a
 * time through JacksonJsoner.tryParseFloat, while the Parcel form is five floats read in a fixed
 * order. The clone, equality, hash and text methods work on the same five fields.
 */
package ru.valvonex.processor

import com.fasterxml.jackson.core.JsonParser
import com.fasterxml.jackson.databind.JsonNode
import ru.valvonex.mapping.JacksonJsoner
import ru.valvonex.mapping.ObjectMap
import ru.valvonex.mapping.Parcel
import ru.valvonex.models.content.RatingInfo
import java.io.IOException

class RatingInfoObjectMap : ObjectMap<RatingInfo> {

    override fun getCurrentVersion(): Int {
        return 852571740
    }

    override fun create(): RatingInfo {
        return RatingInfo()
    }

    override fun createArray(size: Int): Array<RatingInfo?> {
        return arrayOfNulls(size)
    }

    @Throws(IOException::class)
    override fun read(fieldName: String, `object`: RatingInfo, jp: JsonParser, tree: JsonNode?): Boolean {
        when (fieldName) {
            "actors" -> {
                `object`.actors = JacksonJsoner.tryParseFloat(jp)
                return true
            }
            "pretty" -> {
                `object`.pretty = JacksonJsoner.tryParseFloat(jp)
                return true
            }
            "main" -> {
                `object`.main = JacksonJsoner.tryParseFloat(jp)
                return true
            }
            "story" -> {
                `object`.story = JacksonJsoner.tryParseFloat(jp)
                return true
            }
            "director" -> {
                `object`.director = JacksonJsoner.tryParseFloat(jp)
                return true
            }
        }
        return false
    }

    /**
     * The five floats are read positionally in this order, actors, director, main, pretty, story,
     * which differs from the order of the JSON branches. The Parcel format depends on this order.
     */
    override fun read(`object`: RatingInfo, p: Parcel) {
        `object`.actors = p.readFloat()
        `object`.director = p.readFloat()
        `object`.main = p.readFloat()
        `object`.pretty = p.readFloat()
        `object`.story = p.readFloat()
    }

    /**
     * All five fields are primitive floats, so plain assignment gives an independent copy.
     */
    override fun clone(original: RatingInfo): RatingInfo {
        val `object` = create()
        `object`.actors = original.actors
        `object`.director = original.director
        `object`.main = original.main
        `object`.pretty = original.pretty
        `object`.story = original.story
        return `object`
    }

    /**
     * Each Float is truncated toward zero before it is mixed in, so 4.9 and 4.1 both contribute 4.
     * Floats that are equal under == still give equal hashes. With all scores at zero the result
     * runs 31, 961, 29791, 923521, 28629151.
     */
    override fun hashCode(`object`: RatingInfo): Int {
        var result = 31 + `object`.actors.toInt()
        result = 31 * result + `object`.director.toInt()
        result = 31 * result + `object`.main.toInt()
        result = 31 * result + `object`.pretty.toInt()
        result = 31 * result + `object`.story.toInt()
        return result
    }

    /**
     * Uses primitive float ==, so 0.0 and -0.0 compare equal, and both truncate to 0 in hashCode.
     */
    override fun equals(obj1: RatingInfo, obj2: RatingInfo): Boolean {
        return obj1.actors == obj2.actors
                && obj1.director == obj2.director
                && obj1.main == obj2.main
                && obj1.pretty == obj2.pretty
                && obj1.story == obj2.story
    }

    override fun toString(`object`: RatingInfo): String {
        val result = StringBuilder("{ _class_=ru.valvonex.models.content.RatingInfo, ")
        result.append("actors=")
        result.append(`object`.actors)
        result.append(", director=")
        result.append(`object`.director)
        result.append(", main=")
        result.append(`object`.main)
        result.append(", pretty=")
        result.append(`object`.pretty)
        result.append(", story=")
        result.append(`object`.story)
        return result.append(" }").toString()
    }
}
