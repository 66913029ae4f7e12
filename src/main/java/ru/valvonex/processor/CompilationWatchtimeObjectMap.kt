/*
 * Maps CompilationWatchtime objects, which hold four plain fields, between a Parcel, a JSON parser
 * and their copy, hash, equality and text forms. The parcel path reads compilation, date, id and
 * time in that order, while the JSON path sets whichever one of them the caller names. No nested
 * objects are involved, so clone copies each field directly.
 */
package ru.valvonex.processor

import com.fasterxml.jackson.core.JsonParser
import com.fasterxml.jackson.databind.JsonNode
import ru.valvonex.mapping.JacksonJsoner
import ru.valvonex.mapping.ObjectMap
import ru.valvonex.mapping.Parcel
import ru.valvonex.models.content.CompilationWatchtime

class CompilationWatchtimeObjectMap : ObjectMap<CompilationWatchtime> {
    override fun create(): CompilationWatchtime = CompilationWatchtime()

    override fun createArray(size: Int) = arrayOfNulls<CompilationWatchtime>(size)

    override fun read(obj: CompilationWatchtime, parcel: Parcel) {
        obj.compilation = parcel.readInt()
        // A null date is still assigned because let also runs on null.
        parcel.readString()?.intern().let { obj.date = it }
        obj.id = parcel.readInt()
        obj.time = parcel.readInt()
    }

    /**
     * Unknown field names return false without touching obj.
     */
    override fun read(
        fieldName: String,
        obj: CompilationWatchtime,
        json: JsonParser,
        node: JsonNode?,
    ): Boolean = when (fieldName) {
        "compilation" -> {
            obj.compilation = JacksonJsoner.tryParseInteger(json)
            true
        }
        "date" -> {
            obj.date = json.valueAsString?.intern()
            true
        }
        "id" -> {
            obj.id = JacksonJsoner.tryParseInteger(json)
            true
        }
        "time" -> {
            obj.time = JacksonJsoner.tryParseInteger(json)
            true
        }
        else -> false
    }

    override fun clone(source: CompilationWatchtime): CompilationWatchtime {
        val temp = CompilationWatchtime()
        temp.compilation = source.compilation
        temp.date = source.date
        temp.id = source.id
        temp.time = source.time
        return temp
    }

    override fun hashCode(obj: CompilationWatchtime): Int {
        // Example: compilation 5, date null, id 7 and time 100 give 36, then 1116 because a null
        // date hashes to 0, then 34603, then 1072793. Larger values wrap silently on Int overflow.
        var _hash = 1
        _hash = 31 * _hash + obj.compilation
        _hash = 31 * _hash + obj.date.hashCode()
        _hash = 31 * _hash + obj.id
        _hash = 31 * _hash + obj.time
        return _hash
    }

    override fun equals(obj1: CompilationWatchtime, obj2: CompilationWatchtime): Boolean {
        return (obj1.compilation == obj2.compilation) && (obj1.date == obj2.date) && (obj1.id == obj2.id) && (obj1.time == obj2.time)
    }

    override fun toString(obj: CompilationWatchtime): String = "{ _class_=ru.valvonex.models.content.CompilationWatchtime, ${"compilation"}=${obj.compilation}, ${"date"}=${obj.date}, ${"id"}=${obj.id}, ${"time"}=${obj.time} }"

    override fun getCurrentVersion(): Int = -1503408101
}
