/*
 * Maps AbTest, a record of three string fields, between JSON and a Parcel, and gives it a copy,
 * field-by-field equality, hashing and a text form.
 */
package ru.valvonex.processor

import com.fasterxml.jackson.core.JsonParser
import com.fasterxml.jackson.databind.JsonNode
import ru.valvonex.mapping.ObjectMap
import ru.valvonex.mapping.Parcel
import ru.valvonex.models.abtests.AbTest
import java.io.IOException

class AbTestObjectMap : ObjectMap<AbTest> {
    override fun create(): AbTest {
        return AbTest();
    }

    override fun createArray(arraySize: Int): Array<AbTest?> = arrayOfNulls(arraySize);

    @Throws(IOException::class)
    override fun read(fieldName: String, obj: AbTest, json: JsonParser, prefetchedNodeForBoongAggregate: JsonNode?): Boolean {
        when (fieldName) {
            "test_code" -> obj.test_code = json.valueAsString?.intern();
            "value" -> obj.value = json.valueAsString?.intern();
            "group_code" -> obj.group_code = json.valueAsString?.intern();
            else -> return false;
        }
        return true;
    }

    /**
     * Reads three strings by position in the alphabetical order group_code, test_code, value,
     * which differs from the order of the JSON branches. The parcel must be written in this same
     * order.
     */
    override fun read(obj: AbTest, parcel: Parcel) {
        obj.group_code = parcel.readString()?.intern();
        obj.test_code = parcel.readString()?.intern();
        obj.value = parcel.readString()?.intern();
    }

    /**
     * A plain field-by-field copy is enough here because all three fields are strings, and strings
     * are immutable.
     */
    override fun clone(source: AbTest): AbTest {
        val dest = create();
        dest.group_code = source.group_code;
        dest.test_code = source.test_code;
        dest.value = source.value;
        return dest;
    }

    override fun hashCode(obj: AbTest): Int {
        var hash = 1;
        hash = hash * 31 + obj.group_code.hashCode();
        hash = hash * 31 + obj.test_code.hashCode();
        hash = hash * 31 + obj.value.hashCode();
        return hash;
    }

    override fun equals(obj1: AbTest, obj2: AbTest): Boolean {
        return obj1.group_code == obj2.group_code &&
                obj1.test_code == obj2.test_code &&
                obj1.value == obj2.value;
    }

    override fun toString(obj: AbTest): String {
        return "{ _class_=ru.valvonex.models.abtests.AbTest" +
                ", group_code=" + obj.group_code +
                ", test_code=" + obj.test_code +
                ", value=" + obj.value +
                " }";
    }

    override fun getCurrentVersion(): Int {
        return -1764861954;
    }
}
