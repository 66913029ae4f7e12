/*
 * Maps SortModel objects between JSON fields, a Parcel, copies, hashes, equality checks and text.
 * All five fields are nullable strings, and every method handles them in the same order: key,
 * ratingModel, ratingPart, title, titleFull. The JSON reader is called once per field name and
 * fills only the matching property. The Parcel reader fills all five in one pass. hashCode and
 * equals cover the same five fields, so objects that are equal also hash alike.
 */
package ru.valvonex.processor

import com.fasterxml.jackson.core.JsonParser
import com.fasterxml.jackson.databind.JsonNode

import java.io.IOException

import ru.valvonex.mapping.ObjectMap
import ru.valvonex.mapping.Parcel
import ru.valvonex.models.SortModel

class SortModelObjectMap : ObjectMap<SortModel> {
    override fun create(): SortModel {
        return SortModel()
    }

    override fun createArray(arraySize: Int): Array<SortModel?> {
        return arrayOfNulls(arraySize)
    }

    @Throws(IOException::class)
    override fun read(
            fieldName: String,
            obj: SortModel,
            json: JsonParser,
            node: JsonNode?
    ): Boolean {
        // Returning false for an unknown name tells the caller that the field was not consumed;
        // every known name falls through to true.
        when (fieldName) {
            "key" -> {
                // Interning makes equal strings read from JSON share one pooled instance; a null
                // value skips intern and is stored as null.
                obj.key = json.valueAsString?.intern()
            }
            "ratingModel" -> {
                obj.ratingModel = json.valueAsString?.intern()
            }
            "ratingPart" -> {
                obj.ratingPart = json.valueAsString?.intern()
            }
            "title" -> {
                obj.title = json.valueAsString?.intern()
            }
            "titleFull" -> {
                obj.titleFull = json.valueAsString?.intern()
            }
            else -> return false
        }
        return true
    }

    override fun read(obj: SortModel, parcel: Parcel) {
        // The reads run in the same field order as the other methods, so the parcel must hold the
        // values in that order.
        obj.key = parcel.readString()?.intern()
        obj.ratingModel = parcel.readString()?.intern()
        obj.ratingPart = parcel.readString()?.intern()
        obj.title = parcel.readString()?.intern()
        obj.titleFull = parcel.readString()?.intern()
    }

    override fun clone(source: SortModel): SortModel {
        val to = create()
        to.key = source.key
        to.ratingModel = source.ratingModel
        to.ratingPart = source.ratingPart
        to.title = source.title
        to.titleFull = source.titleFull
        return to
    }

    override fun hashCode(obj: SortModel): Int {
        val prime = 31
        var result = 1
        // A null field adds 0. Example: with all fields null the result goes 31, 961, 29791,
        // 923521, 28629151; Int arithmetic wraps on overflow instead of failing.
        result = prime * result + (obj.key?.hashCode() ?: 0)
        result = prime * result + (obj.ratingModel?.hashCode() ?: 0)
        result = prime * result + (obj.ratingPart?.hashCode() ?: 0)
        result = prime * result + (obj.title?.hashCode() ?: 0)
        result = prime * result + (obj.titleFull?.hashCode() ?: 0)
        return result
    }

    override fun equals(obj1: SortModel, obj2: SortModel): Boolean {
        return (obj1.key == obj2.key
                && obj1.ratingModel == obj2.ratingModel
                && obj1.ratingPart == obj2.ratingPart
                && obj1.title == obj2.title
                && obj1.titleFull == obj2.titleFull)
    }

    override fun toString(obj: SortModel): String {
        return "{ _class_=ru.valvonex.models.SortModel, key=${obj.key}, ratingModel=${obj.ratingModel}" +
                ", ratingPart=${obj.ratingPart}, title=${obj.title}, titleFull=${obj.titleFull} }"
    }

    override fun getCurrentVersion(): Int {
        return 1374181950
    }
}
