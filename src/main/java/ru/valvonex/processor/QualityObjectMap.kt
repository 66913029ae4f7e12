/*
 * Converts the Quality model from JSON and from a Parcel, and gives it copy, equality, hash and
 * text forms, all over the same thirteen fields. JSON reading goes one field at a time: the caller
 * passes in a field name with the parser at that field's value, and read stores the value and
 * reports whether it knew the name. Parcel reading takes every field in one fixed sequence, so
 * that sequence is part of the binary format. Because equals and hashCode compare and mix the same
 * fields, two Quality objects that are equal here also get the same hash.
 */
package ru.valvonex.processor

import com.fasterxml.jackson.core.JsonParser
import com.fasterxml.jackson.databind.JsonNode
import ru.valvonex.mapping.Copier
import ru.valvonex.mapping.JacksonJsoner
import ru.valvonex.mapping.ObjectMap
import ru.valvonex.mapping.Parcel
import ru.valvonex.mapping.Serializer
import ru.valvonex.models.content.Quality
import ru.valvonex.models.files.MediaFile
import java.io.IOException
import java.util.Arrays
import java.util.Objects

class QualityObjectMap : ObjectMap<Quality> {

    /**
     * Returns the same fixed constant on every call; nothing in this class derives it from the
     * fields.
     */
    override fun getCurrentVersion(): Int {
        return -772490386
    }

    override fun create(): Quality {
        return Quality()
    }

    override fun createArray(size: Int): Array<Quality?> {
        return arrayOfNulls(size)
    }

    /**
     * Returns true when the name matched one of the thirteen JSON keys and the value was stored,
     * and false otherwise, so the caller knows this field was not consumed here. Several JSON keys
     * differ from the property names, for example "quality_key" maps to qualityKey and "is_3d"
     * maps to is3D.
     */
    @Throws(IOException::class)
    override fun read(fieldName: String, `object`: Quality, jp: JsonParser, tree: JsonNode?): Boolean {
        when (fieldName) {
            "size_in_bytes" -> {
                `object`.sizeInBytes = JacksonJsoner.tryParseLong(jp)
                return true
            }
            "dynamic_range_type" -> {
                // String.intern returns the pooled canonical instance, so equal text repeated
                // across many Quality objects shares one String, and the safe call keeps a JSON
                // null as null.
                `object`.dynamic_range_type = jp.valueAsString?.intern()
                return true
            }
            "restricted" -> {
                `object`.restricted = jp.valueAsString?.intern()
                return true
            }
            "modification_title" -> {
                `object`.modification_title = jp.valueAsString?.intern()
                return true
            }
            "available" -> {
                `object`.available = JacksonJsoner.tryParseBoolean(jp)
                return true
            }
            "quality_key" -> {
                `object`.qualityKey = jp.valueAsString?.intern()
                return true
            }
            "isDownloaded" -> {
                `object`.isDownloaded = JacksonJsoner.tryParseBoolean(jp)
                return true
            }
            "resolution_group" -> {
                `object`.resolution_group = jp.valueAsString?.intern()
                return true
            }
            "resolution_title" -> {
                `object`.resolution_title = jp.valueAsString?.intern()
                return true
            }
            "files" -> {
                // The nested array is read through the MediaFile type with the same parser and
                // tree, so each element is built by the mapping for MediaFile.
                `object`.files = JacksonJsoner.readArray<MediaFile?>(jp, tree, MediaFile::class.java)
                return true
            }
            "is_3d" -> {
                `object`.is3D = JacksonJsoner.tryParseBoolean(jp)
                return true
            }
            "title" -> {
                `object`.title = jp.valueAsString?.intern()
                return true
            }
            "quality" -> {
                `object`.quality = jp.valueAsString?.intern()
                return true
            }
        }
        return false
    }

    /**
     * A Parcel is read positionally, so each value must be taken in exactly this order and with
     * this type; swapping two lines would shift every later field.
     */
    override fun read(`object`: Quality, p: Parcel) {
        `object`.available = Serializer.readBoolean(p)
        `object`.dynamic_range_type = p.readString()?.intern()
        `object`.files = Serializer.readArray<MediaFile?>(p, MediaFile::class.java)
        `object`.isDownloaded = Serializer.readBoolean(p)
        `object`.is3D = Serializer.readBoolean(p)
        `object`.modification_title = p.readString()?.intern()
        `object`.quality = p.readString()?.intern()
        `object`.qualityKey = p.readString()?.intern()
        `object`.resolution_group = p.readString()?.intern()
        `object`.resolution_title = p.readString()?.intern()
        `object`.restricted = p.readString()?.intern()
        // The size is read as a raw long straight from the Parcel, unlike the booleans and the
        // array, which go through Serializer.
        `object`.sizeInBytes = p.readLong()
        `object`.title = p.readString()?.intern()
    }

    /**
     * Builds a fresh object from create() and copies field by field. The strings are assigned
     * directly because they are immutable, and the files array goes through Copier.cloneArray for
     * MediaFile.
     */
    override fun clone(original: Quality): Quality {
        val `object` = create()
        `object`.available = original.available
        `object`.dynamic_range_type = original.dynamic_range_type
        `object`.files = Copier.cloneArray<MediaFile?>(original.files, MediaFile::class.java)
        `object`.isDownloaded = original.isDownloaded
        `object`.is3D = original.is3D
        `object`.modification_title = original.modification_title
        `object`.quality = original.quality
        `object`.qualityKey = original.qualityKey
        `object`.resolution_group = original.resolution_group
        `object`.resolution_title = original.resolution_title
        `object`.restricted = original.restricted
        `object`.sizeInBytes = original.sizeInBytes
        `object`.title = original.title
        return `object`
    }

    override fun hashCode(`object`: Quality): Int {
        // 1231 and 1237 are the values java.lang.Boolean.hashCode gives for true and false, and
        // the seed is 31 + first field, the same scheme as Arrays.hashCode.
        var result = 31 + (if (`object`.available) 1231 else 1237)
        result = 31 * result + Objects.hashCode(`object`.dynamic_range_type)
        // Arrays.hashCode gives 0 for a null array and otherwise mixes each element's hash, which
        // matches the element-wise Arrays.equals used in equals.
        result = 31 * result + Arrays.hashCode(`object`.files)
        result = 31 * result + (if (`object`.isDownloaded) 1231 else 1237)
        result = 31 * result + (if (`object`.is3D) 1231 else 1237)
        result = 31 * result + Objects.hashCode(`object`.modification_title)
        result = 31 * result + Objects.hashCode(`object`.quality)
        result = 31 * result + Objects.hashCode(`object`.qualityKey)
        result = 31 * result + Objects.hashCode(`object`.resolution_group)
        result = 31 * result + Objects.hashCode(`object`.resolution_title)
        result = 31 * result + Objects.hashCode(`object`.restricted)
        // toInt keeps only the low 32 bits of the Long, so 4294967297 (2^32 + 1) contributes 1,
        // the same as a size of 1; equal sizes still give equal hashes.
        result = 31 * result + `object`.sizeInBytes.toInt()
        result = 31 * result + Objects.hashCode(`object`.title)
        return result
    }

    /**
     * Compares the same thirteen fields that hashCode mixes. Objects.equals treats two nulls as
     * equal, and Arrays.equals compares files element by element.
     */
    override fun equals(obj1: Quality, obj2: Quality): Boolean {
        return obj1.available == obj2.available
                && Objects.equals(obj1.dynamic_range_type, obj2.dynamic_range_type)
                && Arrays.equals(obj1.files, obj2.files)
                && obj1.isDownloaded == obj2.isDownloaded
                && obj1.is3D == obj2.is3D
                && Objects.equals(obj1.modification_title, obj2.modification_title)
                && Objects.equals(obj1.quality, obj2.quality)
                && Objects.equals(obj1.qualityKey, obj2.qualityKey)
                && Objects.equals(obj1.resolution_group, obj2.resolution_group)
                && Objects.equals(obj1.resolution_title, obj2.resolution_title)
                && Objects.equals(obj1.restricted, obj2.restricted)
                && obj1.sizeInBytes == obj2.sizeInBytes
                && Objects.equals(obj1.title, obj2.title)
    }

    /**
     * Produces a debug string such as "{ _class_=ru.valvonex.models.content.Quality,
     * available=true, ... title=null }". Arrays.toString prints the files array as "[...]", or as
     * "null" when it is absent.
     */
    override fun toString(`object`: Quality): String {
        val result = StringBuilder("{ _class_=ru.valvonex.models.content.Quality, ")
        result.append("available=")
        result.append(`object`.available)
        result.append(", dynamic_range_type=")
        result.append(`object`.dynamic_range_type)
        result.append(", files=")
        result.append(Arrays.toString(`object`.files))
        result.append(", isDownloaded=")
        result.append(`object`.isDownloaded)
        result.append(", is3D=")
        result.append(`object`.is3D)
        result.append(", modification_title=")
        result.append(`object`.modification_title)
        result.append(", quality=")
        result.append(`object`.quality)
        result.append(", qualityKey=")
        result.append(`object`.qualityKey)
        result.append(", resolution_group=")
        result.append(`object`.resolution_group)
        result.append(", resolution_title=")
        result.append(`object`.resolution_title)
        result.append(", restricted=")
        result.append(`object`.restricted)
        result.append(", sizeInBytes=")
        result.append(`object`.sizeInBytes)
        result.append(", title=")
        result.append(`object`.title)
        return result.append(" }").toString()
    }
}
