/*
 * Maps AdvList, an array of Adv entries plus an AdvBlockType, between JSON, a Parcel and copies,
 * and gives it value-style hashCode, equals and toString. The advs array flows through the array
 * helpers of JacksonJsoner, Serializer and Copier with Adv as its element class. blockType goes
 * through the enum helpers instead.
 */
package ru.valvonex.processor

import com.fasterxml.jackson.core.JsonParser
import com.fasterxml.jackson.databind.JsonNode
import ru.valvonex.mapping.Copier
import ru.valvonex.mapping.JacksonJsoner
import ru.valvonex.mapping.ObjectMap
import ru.valvonex.mapping.Parcel
import ru.valvonex.mapping.Serializer
import ru.valvonex.models.adv.Adv
import ru.valvonex.models.adv.AdvBlockType
import ru.valvonex.models.adv.AdvList
import java.io.IOException

class AdvListObjectMap : ObjectMap<AdvList> {
    override fun create(): AdvList = AdvList()

    override fun createArray(size: Int): Array<AdvList?> = arrayOfNulls(size)

    @Throws(IOException::class)
    override fun read(fieldName: String, obj: AdvList, json: JsonParser, node: JsonNode?): Boolean {
        // Returns true only for advs and blockType; any other key returns false and leaves obj as
        // it is.
        return when (fieldName) {
            "advs" -> {
                obj.advs = JacksonJsoner.readArray(json, node, Adv::class.java)
                true
            }
            "blockType" -> {
                // blockType is read from the token's string value and handed to readEnum together
                // with the AdvBlockType class.
                obj.blockType = JacksonJsoner.readEnum(json.valueAsString, AdvBlockType::class.java)
                true
            }
            else -> false
        }
    }

    /**
     * advs is read before blockType, and swapping these reads would misread the Parcel.
     */
    override fun read(obj: AdvList, parcel: Parcel) = with(obj) {
        this.advs = Serializer.readArray(parcel, Adv::class.java)
        this.blockType = Serializer.readEnum(parcel, AdvBlockType::class.java)
        Unit
    }

    /**
     * advs is cloned through Copier, but blockType is an enum constant and is simply shared.
     */
    override fun clone(source: AdvList): AdvList = create().also {
        it.advs = Copier.cloneArray(source.advs, Adv::class.java)
        it.blockType = source.blockType
    }

    override fun hashCode(obj: AdvList): Int = obj.run {
        // The array hash is content based and seeded with 31 before blockType is folded in, which
        // matches the contentEquals check in equals.
        var result = advs.contentHashCode() + 31
        result = 31 * result + blockType.hashCode()
        result
    }

    override fun equals(obj1: AdvList, obj2: AdvList): Boolean =
        obj1.run {
            advs.contentEquals(obj2.advs) &&
            blockType == obj2.blockType
        }

    override fun toString(obj: AdvList): String = obj.run {
        "{ _class_=ru.valvonex.models.adv.AdvList, " +
        "advs=${advs.contentToString()}, " +
        "blockType=$blockType" +
        " }"
    }

    /**
     * Returns the same constant unchanged on every call.
     */
    override final fun getCurrentVersion(): Int = 1799077595
}
