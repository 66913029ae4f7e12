/*
 * Maps ReportProblemData, a mix of strings, a long, ints, booleans and one IContent value, onto
 * the ObjectMap operations of creating, reading from JSON or a Parcel, cloning, hashing, comparing
 * and printing. Every operation handles the twelve fields in the same alphabetical order. Numbers
 * and booleans go through JacksonJsoner parse helpers on the JSON side and through Parcel or
 * Serializer reads on the binary side. videoForPlay is declared only as IContent, so the Parcel
 * path reads a class before its value and clone asks Copier for a class before copying it.
 */
package ru.valvonex.processor

import com.fasterxml.jackson.core.JsonParser
import com.fasterxml.jackson.databind.JsonNode
import ru.valvonex.mapping.Copier
import ru.valvonex.mapping.JacksonJsoner
import ru.valvonex.mapping.ObjectMap
import ru.valvonex.mapping.Parcel
import ru.valvonex.mapping.Serializer
import ru.valvonex.models.content.IContent
import ru.valvonex.player.model.ReportProblemData

/**
 * GENERATED CODE
 * <br></br>
 *
 * @see ru.valvonex.player.model.ReportProblemData
 */
class ReportProblemDataObjectMap : ObjectMap<ReportProblemData> {
    override fun create(): ReportProblemData {
        return ReportProblemData()
    }

    override fun createArray(length: Int): Array<ReportProblemData?> {
        return arrayOfNulls<ReportProblemData>(length)
    }

    /**
     * Each known name sets its field and returns true; an unknown name changes nothing and returns
     * false. Strings are interned, numbers and booleans come from JacksonJsoner helpers.
     */
    override fun read(fieldName: String, obj: ReportProblemData, json: JsonParser, node: JsonNode?): Boolean {
        if ("additionalDataType" == fieldName) {
            obj.additionalDataType = json.getValueAsString()?.intern()
            return true
        }
        if ("bitrateEstimate" == fieldName) {
            obj.bitrateEstimate = JacksonJsoner.tryParseLong(json)
            return true
        }
        if ("contentFormat" == fieldName) {
            obj.contentFormat = json.getValueAsString()?.intern()
            return true
        }
        if ("contentTime" == fieldName) {
            obj.contentTime = JacksonJsoner.tryParseInteger(json)
            return true
        }
        if ("hasSubtitles" == fieldName) {
            obj.hasSubtitles = JacksonJsoner.tryParseBoolean(json)
            return true
        }
        if ("isFromOnClosePlayer" == fieldName) {
            obj.isFromOnClosePlayer = JacksonJsoner.tryParseBoolean(json)
            return true
        }
        if ("isIntroduction" == fieldName) {
            obj.isIntroduction = JacksonJsoner.tryParseBoolean(json)
            return true
        }
        if ("timeFromStart" == fieldName) {
            obj.timeFromStart = JacksonJsoner.tryParseInteger(json)
            return true
        }
        if ("trailerId" == fieldName) {
            obj.trailerId = JacksonJsoner.tryParseInteger(json)
            return true
        }
        if ("videoForPlay" == fieldName) {
            // The only field that is passed node as well, read as an IContent object by
            // JacksonJsoner.readObject rather than as a scalar.
            obj.videoForPlay = JacksonJsoner.readObject(json, node, IContent::class.java)
            return true
        }
        if ("videoUrl" == fieldName) {
            obj.videoUrl = json.getValueAsString()?.intern()
            return true
        }
        if ("watchId" == fieldName) {
            obj.watchId = json.getValueAsString()?.intern()
            return true
        }
        return false
    }

    /**
     * The parcel carries no field names, so values are taken strictly in this order; the writing
     * side must emit the same alphabetical sequence, including the class that precedes
     * videoForPlay.
     */
    override fun read(obj: ReportProblemData, parcel: Parcel) {
        obj.additionalDataType = parcel.readString()?.intern()
        obj.bitrateEstimate = parcel.readLong()
        obj.contentFormat = parcel.readString()?.intern()
        obj.contentTime = parcel.readInt()
        obj.hasSubtitles = Serializer.readBoolean(parcel)
        obj.isFromOnClosePlayer = Serializer.readBoolean(parcel)
        obj.isIntroduction = Serializer.readBoolean(parcel)
        obj.timeFromStart = parcel.readInt()
        obj.trailerId = parcel.readInt()

        // The class read here is then passed to Serializer.read for the value that follows it in
        // the parcel.
        var clz: Class<out IContent?>? = Serializer.readClass(parcel, IContent::class.java)
        obj.videoForPlay = Serializer.read(parcel, clz as Class<IContent?>) as IContent?
        obj.videoUrl = parcel.readString()?.intern()
        obj.watchId = parcel.readString()?.intern()
    }

    /**
     * Scalars are copied by value and strings by reference; strings are immutable, so sharing them
     * cannot carry a change from one object to the other.
     */
    override fun clone(objectFrom: ReportProblemData): ReportProblemData {
        val objectTo: ReportProblemData = create()
        objectTo.additionalDataType = objectFrom.additionalDataType
        objectTo.bitrateEstimate = objectFrom.bitrateEstimate
        objectTo.contentFormat = objectFrom.contentFormat
        objectTo.contentTime = objectFrom.contentTime
        objectTo.hasSubtitles = objectFrom.hasSubtitles
        objectTo.isFromOnClosePlayer = objectFrom.isFromOnClosePlayer
        objectTo.isIntroduction = objectFrom.isIntroduction
        objectTo.timeFromStart = objectFrom.timeFromStart
        objectTo.trailerId = objectFrom.trailerId

        // Only videoForPlay goes through Copier, using the class Copier.getClass picks for the
        // current value with IContent as the declared type.
        val clz: Class<out IContent?>? = Copier.getClass(objectFrom.videoForPlay, IContent::class.java)

        objectTo.videoForPlay = Copier.cloneObject(objectFrom.videoForPlay, clz as Class<IContent?>) as IContent?
        objectTo.videoUrl = objectFrom.videoUrl
        objectTo.watchId = objectFrom.watchId
        return objectTo
    }

    override fun hashCode(obj: ReportProblemData): Int {
        var hash = 31 + (obj.additionalDataType?.hashCode() ?: 0)
        // toInt keeps only the low 32 bits of the long, so for example 4294967297 and 1 add the
        // same amount.
        hash = hash * 31 + obj.bitrateEstimate.toInt()
        hash = hash * 31 + (obj.contentFormat?.hashCode() ?: 0)
        hash = hash * 31 + obj.contentTime
        // Booleans add 1231 for true and 1237 for false, the same constants as
        // java.lang.Boolean.hashCode.
        hash = hash * 31 + if (obj.hasSubtitles) 1231 else 1237
        hash = hash * 31 + if (obj.isFromOnClosePlayer) 1231 else 1237
        hash = hash * 31 + if (obj.isIntroduction) 1231 else 1237
        hash = hash * 31 + obj.timeFromStart
        hash = hash * 31 + obj.trailerId
        // Uses the hashCode of the IContent value itself, matching the == used for that field in
        // equals.
        hash = hash * 31 + (obj.videoForPlay?.hashCode() ?: 0)
        hash = hash * 31 + (obj.videoUrl?.hashCode() ?: 0)
        hash = hash * 31 + (obj.watchId?.hashCode() ?: 0)
        return hash
    }

    override fun equals(obj1: ReportProblemData, obj2: ReportProblemData): Boolean {
        // Compares all twelve fields; videoForPlay is compared with ==, which calls the equals of
        // the IContent value, while strings compare by content.
        return (obj1.additionalDataType == obj2.additionalDataType
                && obj1.bitrateEstimate == obj2.bitrateEstimate
                && obj1.contentFormat == obj2.contentFormat
                && obj1.contentTime == obj2.contentTime
                && obj1.hasSubtitles == obj2.hasSubtitles
                && obj1.isFromOnClosePlayer == obj2.isFromOnClosePlayer
                && obj1.isIntroduction == obj2.isIntroduction
                && obj1.timeFromStart == obj2.timeFromStart
                && obj1.trailerId == obj2.trailerId
                && obj1.videoForPlay == obj2.videoForPlay
                && obj1.videoUrl == obj2.videoUrl
                && obj1.watchId == obj2.watchId)
    }

    override fun toString(obj: ReportProblemData): String {
        val sb = StringBuilder()
        sb.append("{ _class_=ru.valvonex.player.model.ReportProblemData")
        sb.append(", additionalDataType=").append(obj.additionalDataType)
        sb.append(", bitrateEstimate=").append(obj.bitrateEstimate)
        sb.append(", contentFormat=").append(obj.contentFormat)
        sb.append(", contentTime=").append(obj.contentTime)
        sb.append(", hasSubtitles=").append(obj.hasSubtitles)
        sb.append(", isFromOnClosePlayer=").append(obj.isFromOnClosePlayer)
        sb.append(", isIntroduction=").append(obj.isIntroduction)
        sb.append(", timeFromStart=").append(obj.timeFromStart)
        sb.append(", trailerId=").append(obj.trailerId)
        sb.append(", videoForPlay=").append(obj.videoForPlay)
        sb.append(", videoUrl=").append(obj.videoUrl)
        sb.append(", watchId=").append(obj.watchId)
        sb.append(" }")
        return sb.toString()
    }

    override fun getCurrentVersion(): Int {
        return 2088642133
    }
}
