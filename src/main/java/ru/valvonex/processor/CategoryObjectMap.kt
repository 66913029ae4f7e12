/*
 * Converts Category objects from JSON fields and from a Parcel, and gives them copying, value
 * equality, hashing and a readable text form. Besides a title and an integer id, a Category holds
 * two arrays of Genre objects. Those arrays are parsed, serialized and copied through helpers that
 * are given Genre::class.java, so each element is built as a Genre.
 */
package ru.valvonex.processor

import com.fasterxml.jackson.core.JsonParser
import com.fasterxml.jackson.databind.JsonNode
import java.util.Arrays
import ru.valvonex.mapping.Copier
import ru.valvonex.mapping.JacksonJsoner
import ru.valvonex.mapping.ObjectMap
import ru.valvonex.mapping.Parcel
import ru.valvonex.mapping.Serializer
import ru.valvonex.models.content.Category
import ru.valvonex.models.content.Genre

class CategoryObjectMap : ObjectMap<Category> {
    override fun create(): Category {
        return Category()
    }

    override fun createArray(size: Int): Array<Category?> {
        return Array(size, { null })
    }

    /**
     * Returns true for the four known names after storing the value. Any other name returns false
     * and leaves obj unchanged.
     */
    override fun read(fieldName: String, obj: Category, json: JsonParser, node: JsonNode?): Boolean {
        when (fieldName) {
            "title" -> {
                obj.title = json.valueAsString?.intern()
                return true
            }
            "id" -> {
                obj.id = JacksonJsoner.tryParseInteger(json)
                return true
            }
            "genres" -> {
                // The tree node is passed along with the parser so the helper can build each Genre
                // element from it.
                obj.genres = JacksonJsoner.readArray(json,
                        node, Genre::class.java)
                return true
            }
            "meta_genres" -> {
                obj.meta_genres = JacksonJsoner.readArray(json,
                        node, Genre::class.java)
                return true
            }
        }
        return false
    }

    /**
     * Fields are consumed in alphabetical order (genres, id, meta_genres, title), and this order
     * has to match the order in which they were written to the parcel.
     */
    override fun read(obj: Category, parcel: Parcel) {
        obj.genres = Serializer.readArray(parcel, Genre::class.java)
        obj.id = parcel.readInt()
        obj.meta_genres = Serializer.readArray(parcel, Genre::class.java)
        obj.title = parcel.readString()?.intern()
    }

    override fun clone(`object`: Category): Category {
        val result = create()
        // Genre arrays go through Copier with the element class, instead of copyOf, which only
        // copies the references.
        result.genres = Copier.cloneArray(`object`.genres, Genre::class.java)
        result.id = `object`.id
        result.meta_genres = Copier.cloneArray(`object`.meta_genres, Genre::class.java)
        result.title = `object`.title
        return result
    }

    /**
     * With both arrays and title null and id 5, the steps give 31, then 966, then 29946, then
     * 928326. A null array adds 0, just as a null title does.
     */
    override fun hashCode(`object`: Category): Int {
        var result = 1
        result = 31 * result + Arrays.hashCode(`object`.genres)
        result = 31 * result + `object`.id
        result = 31 * result + Arrays.hashCode(`object`.meta_genres)
        result = 31 * result + (`object`.title?.hashCode() ?: 0)
        return result
    }

    /**
     * Arrays.equals compares the Genre arrays pairwise with each element's equals, so the order of
     * genres matters.
     */
    override fun equals(lhsObject: Category, rhsObject: Category): Boolean {
        return Arrays.equals(lhsObject.genres, rhsObject.genres) &&
                lhsObject.id == rhsObject.id && Arrays.equals(lhsObject.meta_genres, rhsObject.meta_genres) &&
                lhsObject.title == rhsObject.title
    }

    override fun toString(`object`: Category): String {
        return "{ _class_=ru.valvonex.models.content.Category" + ", genres=" + `object`.genres.contentToString() + ", id=" + `object`.id + ", meta_genres=" + `object`.meta_genres.contentToString() + ", title=" + `object`.title + " }"
    }

    override fun getCurrentVersion(): Int {
        return -672648661
    }
}
