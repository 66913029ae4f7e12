/*
 * Maps AbProfile objects between JSON and a Parcel, makes copies of them, and supplies equality,
 * hashing and a text form based on their fields. JSON input arrives one field name at a time
 * through read. The Parcel read takes every field in one positional pass. The nested user_ab_tests
 * array goes through JacksonJsoner, Serializer and Copier with the AbTest class, so its elements
 * are handled as AbTest.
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
import ru.valvonex.models.abtests.AbTest
import java.io.IOException

class AbProfileObjectMap : ObjectMap<AbProfile> {
    override fun create(): AbProfile {
        return AbProfile();
    }

    override fun createArray(arraySize: Int): Array<AbProfile?> = arrayOfNulls(arraySize);

    @Throws(IOException::class)
    override fun read(fieldName: String, obj: AbProfile, json: JsonParser, prefetchedNodeForBoongAggregate: JsonNode?): Boolean {
        when (fieldName) {
            "actual_app_version" -> obj.actual_app_version = JacksonJsoner.tryParseInteger(json);
            "uid" -> obj.uid = JacksonJsoner.tryParseInteger(json);
            "kind" -> obj.kind = json.valueAsString?.intern();
            "current" -> obj.current = JacksonJsoner.tryParseBoolean(json);
            "user_ab_tests" -> obj.user_ab_tests = JacksonJsoner.readArray(json, prefetchedNodeForBoongAggregate, AbTest::class.java);
            else -> return false;
        }
        return true;
    }

    /**
     * Values are taken by position in alphabetical field order, which differs from the JSON order.
     * The writer must emit them in exactly this sequence, or every later field is read from the
     * wrong slot.
     */
    override fun read(obj: AbProfile, parcel: Parcel) {
        obj.actual_app_version = parcel.readInt();
        obj.current = Serializer.readBoolean(parcel);
        obj.kind = parcel.readString()?.intern();
        obj.uid = parcel.readInt();
        obj.user_ab_tests = Serializer.readArray(parcel, AbTest::class.java);
    }

    override fun clone(source: AbProfile): AbProfile {
        val dest = create();
        dest.actual_app_version = source.actual_app_version;
        dest.current = source.current;
        dest.kind = source.kind;
        dest.uid = source.uid;
        dest.user_ab_tests = Copier.cloneArray(source.user_ab_tests, AbTest::class.java);
        return dest;
    }

    override fun hashCode(obj: AbProfile): Int {
        var hash = 1;
        hash = hash * 31 + (obj.actual_app_version);
        // The constants 1231 and 1237 are the values java.lang.Boolean.hashCode gives for true and
        // false. The array contributes contentHashCode, so two profiles with equal tests hash
        // alike, which keeps this consistent with equals below.
        hash = hash * 31 + (if (obj.current) 1231 else 1237);
        hash = hash * 31 + obj.kind.hashCode();
        hash = hash * 31 + (obj.uid);
        hash = hash * 31 + obj.user_ab_tests.contentHashCode();
        return hash;
    }

    override fun equals(obj1: AbProfile, obj2: AbProfile): Boolean {
        return obj1.actual_app_version == obj2.actual_app_version &&
                obj1.current == obj2.current &&
                obj1.kind == obj2.kind &&
                obj1.uid == obj2.uid &&
                obj1.user_ab_tests.contentEquals(obj2.user_ab_tests);
    }

    override fun toString(obj: AbProfile): String {
        return "{ _class_=ru.valvonex.models.abtests.AbProfile" +
                ", actual_app_version=" + obj.actual_app_version +
                ", current=" + obj.current +
                ", kind=" + obj.kind +
                ", uid=" + obj.uid +
                ", user_ab_tests=" + obj.user_ab_tests.contentToString() +
                " }";
    }

    override fun getCurrentVersion(): Int {
        return 1063484690;
    }
}
