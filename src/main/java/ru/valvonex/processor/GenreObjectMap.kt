/*
 * Maps Genre objects to and from JSON and a Parcel, and gives them value equality, hashing,
 * copying and a text form. JSON is read one field at a time: the caller passes a field name with
 * the parser on its value, and read stores the value and reports whether the name was known. The
 * Parcel path reads all fields in one fixed order, sorted by field name. hashCode, equals and
 * toString walk the fields in that same order.
 */
package ru.valvonex.processor

import com.fasterxml.jackson.core.JsonParser
import com.fasterxml.jackson.databind.JsonNode
import java.io.IOException
import ru.valvonex.mapping.Copier
import ru.valvonex.mapping.JacksonJsoner
import ru.valvonex.mapping.ObjectMap
import ru.valvonex.mapping.Parcel
import ru.valvonex.mapping.Serializer
import ru.valvonex.models.content.Genre
import ru.valvonex.models.content.GenreIcons

public class GenreObjectMap : ObjectMap<Genre> {
    public override fun createArray(i: Int): Array<Genre> {
        // The returned array holds only nulls until the caller fills it, even though its element
        // type is non-null.
        return arrayOfNulls<Genre>(i) as Array<Genre>
    }

    public override fun create(): Genre {
        return Genre()
    }

    @Throws(IOException::class)
    public override fun read(fieldName: String, obj: Genre, json: JsonParser, node: JsonNode?): Boolean {
        // Unknown names fall to the else branch and return false, leaving the object untouched;
        // every listed name stores its value and returns true.
        when (fieldName) {
            "id" -> obj.id = JacksonJsoner.tryParseInteger(json)
            "title" -> obj.title = json.valueAsString?.intern()
            "category_id" -> obj.category_id = JacksonJsoner.tryParseInteger(json)
            "catalogue_count" -> obj.catalogue_count = JacksonJsoner.tryParseInteger(json)
            "priority" -> obj.priority = JacksonJsoner.tryParseInteger(json)
            "genres_list" -> obj.genres_list = JacksonJsoner.readIntArray(json)
            "icons" -> obj.icons = JacksonJsoner.readObject(json, node, GenreIcons::class.java)
            else -> return false
        }
        return true
    }

    public override fun hashCode(obj: Genre): Int {
        var result: Int = 1
        // Each step multiplies by 31 and adds the next field, wrapping on Int overflow. A null
        // genres_list, icons or title adds 0, and the array hashes by its elements, so two arrays
        // with equal contents give the same value.
        result = 31 * result + obj.catalogue_count;
        result = 31 * result + obj.category_id;
        result = 31 * result + obj.genres_list.contentHashCode();
        result = 31 * result + obj.icons.hashCode();
        result = 31 * result + obj.id;
        result = 31 * result + obj.priority;
        result = 31 * result + obj.title.hashCode();
        return result
    }

    public override fun clone(source: Genre): Genre {
        val result = create()
        result.catalogue_count = source.catalogue_count;
        result.category_id = source.category_id;
        // Copying the array means later changes to the clone's genres_list do not reach the
        // source; a null array stays null. icons goes through Copier.cloneObject, while title
        // shares the same immutable string.
        result.genres_list = source.genres_list?.copyOf();
        result.icons = Copier.cloneObject(source.icons, GenreIcons::class.java);
        result.id = source.id;
        result.priority = source.priority;
        result.title = source.title;
        return result
    }

    public override fun equals(obj1: Genre, obj2: Genre): Boolean {
        return (obj1.catalogue_count == obj2.catalogue_count) && (obj1.category_id == obj2.category_id) && (obj1.genres_list.contentEquals(obj2.genres_list)) && (obj1.icons == obj2.icons) && (obj1.id == obj2.id) && (obj1.priority == obj2.priority) && (obj1.title == obj2.title)
    }

    public override fun toString(obj: Genre): String {
        var builder = StringBuilder()
        builder.append("{ ")
        builder.append("_class_=ru.valvonex.models.content.Genre").append(", ")
        builder.append("catalogue_count=").append("${obj.catalogue_count}").append(", ")
        builder.append("category_id=").append("${obj.category_id}").append(", ")
        builder.append("genres_list=").append("${obj.genres_list.contentToString()}").append(", ")
        builder.append("icons=").append("${obj.icons}").append(", ")
        builder.append("id=").append("${obj.id}").append(", ")
        builder.append("priority=").append("${obj.priority}").append(", ")
        builder.append("title=").append("${obj.title}").append(' ')
        builder.append('}')
        return builder.toString()
    }

    public override fun read(obj: Genre, parcel: Parcel) {
        // The parcel is read in sequence, so this order must match the order in which it was
        // filled; one field out of place would shift every later value.
        obj.catalogue_count = parcel.readInt()
        obj.category_id = parcel.readInt()
        obj.genres_list = Serializer.readIntArray(parcel)
        obj.icons = Serializer.read(parcel, GenreIcons::class.java)
        obj.id = parcel.readInt()
        obj.priority = parcel.readInt()
        obj.title = parcel.readString()?.intern()
    }

    public override fun getCurrentVersion(): Int {
            return 987766740;
        }
}
