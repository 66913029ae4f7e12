/*
 * Maps AbTestsAndBucket, which holds an array of AbProfile and an integer bucket, between JSON and
 * a Parcel, and supplies copying, equality, hashing and a text form. The profiles array is handed
 * to helpers with AbProfile::class.java, so each element is handled as a profile. Each profile in
 * turn carries its own nested AbTest array.
 */
package ru.valvonex.processor

import com.fasterxml.jackson.core.JsonParser
import com.fasterxml.jackson.databind.JsonNode
import ru.valvonex.mapping.Copier
import ru.valvonex.mapping.JacksonJsoner
import ru.valvonex.mapping.ObjectMap
import ru.valvonex.mapping.Parcel
import ru.valvonex.mapping.Serializer
import ru.valvonex.models.abtests.AbProfile
import ru.valvonex.models.abtests.AbTestsAndBucket
import java.io.IOException

class AbTestsAndBucketObjectMap : ObjectMap<AbTestsAndBucket> {
    override fun create(): AbTestsAndBucket {
        return AbTestsAndBucket();
    }

    override fun createArray(arraySize: Int): Array<AbTestsAndBucket?> = arrayOfNulls(arraySize);

    @Throws(IOException::class)
    override fun read(fieldName: String, obj: AbTestsAndBucket, json: JsonParser, prefetchedNodeForBoongAggregate: JsonNode?): Boolean {
        when (fieldName) {
            "profiles" -> obj.profiles = JacksonJsoner.readArray(json, prefetchedNodeForBoongAggregate, AbProfile::class.java);
            "user_ab_bucket" -> obj.user_ab_bucket = JacksonJsoner.tryParseInteger(json);
            else -> return false;
        }
        return true;
    }

    override fun read(obj: AbTestsAndBucket, parcel: Parcel) {
        // Profiles are read before the bucket, in alphabetical order, so the parcel writer must
        // keep that same order.
        obj.profiles = Serializer.readArray(parcel, AbProfile::class.java);
        obj.user_ab_bucket = parcel.readInt();
    }

    override fun clone(source: AbTestsAndBucket): AbTestsAndBucket {
        val dest = create();
        dest.profiles = Copier.cloneArray(source.profiles, AbProfile::class.java);
        dest.user_ab_bucket = source.user_ab_bucket;
        return dest;
    }

    override fun hashCode(obj: AbTestsAndBucket): Int {
        var hash = 1;
        // Content hashing keeps this consistent with contentEquals in equals. For example, with a
        // profiles content hash of 0 and a bucket of 5, the result is (1*31 + 0)*31 + 5 = 966.
        hash = hash * 31 + obj.profiles.contentHashCode();
        hash = hash * 31 + (obj.user_ab_bucket);
        return hash;
    }

    override fun equals(obj1: AbTestsAndBucket, obj2: AbTestsAndBucket): Boolean {
        return obj1.profiles.contentEquals(obj2.profiles) &&
                obj1.user_ab_bucket == obj2.user_ab_bucket;
    }

    override fun toString(obj: AbTestsAndBucket): String {
        return "{ _class_=ru.valvonex.models.abtests.AbTestsAndBucket" +
                ", profiles=" + obj.profiles.contentToString() +
                ", user_ab_bucket=" + obj.user_ab_bucket +
                " }";
    }

    override fun getCurrentVersion(): Int {
        return 1974544232;
    }
}
