/*
 * Maps Pele, an array of PeleBreak entries plus a version string, between JSON and a positional
 * Parcel, and copies it. The array is read, copied, compared, hashed and printed through array
 * helpers. Each entry's behaviour therefore comes from PeleBreak's own mapping and methods.
 */
package ru.valvonex.processor

import com.fasterxml.jackson.core.JsonParser
import com.fasterxml.jackson.databind.JsonNode

import java.io.IOException
import java.util.Arrays
import java.util.Objects

import ru.valvonex.mapping.Copier
import ru.valvonex.mapping.JacksonJsoner
import ru.valvonex.mapping.ObjectMap
import ru.valvonex.mapping.Parcel
import ru.valvonex.mapping.Serializer
import ru.valvonex.models.pele.Pele
import ru.valvonex.models.pele.PeleBreak

class PeleObjectMap : ObjectMap<Pele> {
    override fun getCurrentVersion(): Int {
        return 468353458
    }

    override fun create(): Pele {
        return Pele()
    }

    override fun createArray(num: Int): Array<Pele?> {
        return arrayOfNulls(num)
    }

    @Throws(IOException::class)
    override fun read(fieldName: String, obj: Pele, json: JsonParser, node: JsonNode?): Boolean {
        when (fieldName) {
            "playlist" -> {
                // The JSON key playlist fills the field named peleBreak, so the JSON name and the
                // property name differ.
                obj.peleBreak = JacksonJsoner.readArray(json, node, PeleBreak::class.java)
                return true
            }
            "version" -> {
                obj.version = json.valueAsString?.intern()
                return true
            }
        }
        return false
    }

    /**
     * The array comes first and version second in the Parcel. Swapping the two reads would misread
     * both values.
     */
    override fun read(obj: Pele, parcel: Parcel) {
        obj.peleBreak = Serializer.readArray(
            parcel, PeleBreak::class.java
        )
        obj.version = parcel.readString()?.intern()
    }

    override fun clone(source: Pele): Pele {
        val copy = create()
        copy.peleBreak = Copier.cloneArray(source.peleBreak, PeleBreak::class.java)
        copy.version = source.version
        return copy
    }

    override fun hashCode(obj: Pele): Int {
        // Arrays.hashCode gives 0 for a null array and 1 for an empty one. With version null, that
        // yields 31 * 31 = 961 versus 32 * 31 = 992.
        return (Arrays.hashCode(obj.peleBreak) + 31) * 31 + Objects.hashCode(obj.version)
    }

    override fun equals(obj1: Pele, obj2: Pele): Boolean {
        // Arrays.equals treats two null arrays as equal, but a null array and an empty array as
        // different, which matches the hash split above.
        return Arrays.equals(obj1.peleBreak, obj2.peleBreak)
                && Objects.equals(obj1.version, obj2.version)
    }

    override fun toString(obj: Pele): String {
        return "{ _class_=ru.valvonex.models.pele.Pele" + ", peleBreak=" + Arrays.toString(obj.peleBreak) +
                ", version=" + Objects.toString(obj.version) + " }"
    }
}
