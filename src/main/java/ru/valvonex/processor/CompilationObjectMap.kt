/*
 * Maps Compilation objects to and from a sequential Parcel and a streamed JSON parser, and
 * supplies copy, hash, equality and text forms for them. Parcel reading fills all five fields in
 * one fixed order, while JSON reading handles one field name per call from the caller. The seasons
 * array always goes through helper calls that take SeasonExtraInfo as the element class. hashCode
 * and equals use the same five fields, so equal objects hash alike.
 */
package ru.valvonex.processor

import com.fasterxml.jackson.core.JsonParser
import com.fasterxml.jackson.databind.JsonNode
import ru.valvonex.mapping.Copier
import ru.valvonex.mapping.JacksonJsoner
import ru.valvonex.mapping.ObjectMap
import ru.valvonex.mapping.Parcel
import ru.valvonex.mapping.Serializer
import ru.valvonex.models.content.Compilation
import ru.valvonex.models.content.SeasonExtraInfo

class CompilationObjectMap : ObjectMap<Compilation> {
    override fun create(): Compilation = Compilation()

    override fun createArray(size: Int) = arrayOfNulls<Compilation>(size)

    override fun read(obj: Compilation, parcel: Parcel) {
        obj.episode_count = parcel.readInt()
        // let here is not a safe call, so a null string from the parcel is still assigned and
        // clears hru. intern makes equal strings read from many parcels share one instance.
        parcel.readString()?.intern().let { obj.hru = it }
        obj.id = parcel.readInt()
        // Parcel values are consumed strictly in sequence, so reordering these reads shifts every
        // later value into the wrong field.
        obj.seasons = Serializer.readArray(parcel, SeasonExtraInfo::class.java)
        parcel.readString()?.intern().let { obj.title = it }
    }

    /**
     * Returns true when fieldName is one of the five handled keys and its value has been stored
     * into obj; any other name returns false and leaves obj unchanged.
     */
    override fun read(
        fieldName: String,
        obj: Compilation,
        json: JsonParser,
        node: JsonNode?,
    ): Boolean = when (fieldName) {
        "episode_count" -> {
            obj.episode_count = JacksonJsoner.tryParseInteger(json)
            true
        }
        "id" -> {
            obj.id = JacksonJsoner.tryParseInteger(json)
            true
        }
        "hru" -> {
            obj.hru = json.valueAsString?.intern()
            true
        }
        "title" -> {
            obj.title = json.valueAsString?.intern()
            true
        }
        "seasons" -> {
            obj.seasons = JacksonJsoner.readArray(json, node, SeasonExtraInfo::class.java)
            true
        }
        else -> false
    }

    override fun clone(source: Compilation): Compilation {
        val temp = Compilation()
        temp.episode_count = source.episode_count
        temp.hru = source.hru
        temp.id = source.id
        temp.seasons = Copier.cloneArray(source.seasons, SeasonExtraInfo::class.java)
        temp.title = source.title
        return temp
    }

    override fun hashCode(obj: Compilation): Int {
        var _hash = 1
        _hash = 31 * _hash + obj.episode_count
        _hash = 31 * _hash + obj.hru.hashCode()
        _hash = 31 * _hash + obj.id
        // contentHashCode hashes seasons element by element rather than by array identity, which
        // matches the contentEquals check in equals.
        _hash = 31 * _hash + obj.seasons.contentHashCode()
        _hash = 31 * _hash + obj.title.hashCode()
        return _hash
    }

    override fun equals(obj1: Compilation, obj2: Compilation): Boolean {
        return (obj1.episode_count == obj2.episode_count) && (obj1.hru == obj2.hru) && (obj1.id == obj2.id) && (obj1.seasons.contentEquals(obj2.seasons)) && (obj1.title == obj2.title)
    }

    override fun toString(obj: Compilation): String = "{ _class_=ru.valvonex.models.content.Compilation, ${"episode_count"}=${obj.episode_count}, ${"hru"}=${obj.hru}, ${"id"}=${obj.id}, ${"seasons"}=${obj.seasons.contentToString()}, ${"title"}=${obj.title} }"

    override fun getCurrentVersion(): Int = -1086706881
}
