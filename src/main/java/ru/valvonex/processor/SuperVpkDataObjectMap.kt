/*
 * Maps SuperVpkData, a record that holds an action enum, nested objects, arrays of bullets,
 * buttons and texts, and two strings, between JSON, parcels and in-memory copies. Nested values
 * are not decoded here. JSON reading hands them, with their model class, to
 * JacksonJsoner.readObject, readArray and readEnum; parcel reading hands them to Serializer, and
 * cloning to Copier, so each nested type goes through its own handling. Array fields use
 * content-based equality, hashing and printing, so two instances with element-wise equal arrays
 * compare and hash equal.
 */
package ru.valvonex.processor

import com.fasterxml.jackson.core.JsonParser
import com.fasterxml.jackson.databind.JsonNode

import java.util.Objects

import ru.valvonex.mapping.Copier
import ru.valvonex.mapping.JacksonJsoner
import ru.valvonex.mapping.ObjectMap
import ru.valvonex.mapping.Parcel
import ru.valvonex.mapping.Serializer
import ru.valvonex.models.Action
import ru.valvonex.models.ActionParams
import ru.valvonex.models.Control
import ru.valvonex.models.SimpleImageUrl
import ru.valvonex.models.SuperVpkData
import ru.valvonex.models.popupnotification.PopupNotificationIcon
import ru.valvonex.models.popupnotification.VpkBullet
import ru.valvonex.models.popupnotification.VpkText

class SuperVpkDataObjectMap : ObjectMap<SuperVpkData> {
    override fun create(): SuperVpkData = SuperVpkData()

    override fun createArray(count: Int): Array<SuperVpkData?> = arrayOfNulls(count)

    /**
     * Dispatches one JSON field by its exact name. Object and array fields pass the parser, the
     * optional node and the element class along, while plain strings are read from the current
     * token and interned. Unknown names return false without touching obj. The JSON key
     * action_params feeds actionParams and background_img feeds backgroundImg, so renaming a
     * property does not change the key it is read from.
     */
    override fun read(fieldName: String, obj: SuperVpkData, json: JsonParser, node: JsonNode?): Boolean {
        when (fieldName) {
            "action" -> {
                // The enum is looked up from the token's string value and Action::class.java;
                // readEnum decides how an unrecognised name is handled.
                obj.action = JacksonJsoner.readEnum(json.valueAsString, Action::class.java)
                return true
            }
            "action_params" -> {
                obj.actionParams = JacksonJsoner.readObject(json, node, ActionParams::class.java)
                return true
            }
            "background_img" -> {
                obj.backgroundImg = JacksonJsoner.readObject(json, node, SimpleImageUrl::class.java)
                return true
            }
            "bullets" -> {
                obj.bullets = JacksonJsoner.readArray(json, node, VpkBullet::class.java)
                return true
            }
            "buttons" -> {
                obj.buttons = JacksonJsoner.readArray(json, node, Control::class.java)
                return true
            }
            "icon" -> {
                obj.icon = JacksonJsoner.readObject(json, node, PopupNotificationIcon::class.java)
                return true
            }
            "text" -> {
                obj.text = json.valueAsString?.intern()
                return true
            }
            "texts" -> {
                obj.texts = JacksonJsoner.readArray(json, node, VpkText::class.java)
                return true
            }
            "title" -> {
                obj.title = json.valueAsString?.intern()
                return true
            }
        }
        return false
    }

    /**
     * Reads all nine fields in one fixed sequence, alphabetical by property name. The calls carry
     * no field names, so this order must match the order in which the values were written, and
     * inserting a field anywhere shifts every later read.
     */
    override fun read(obj: SuperVpkData, parcel: Parcel) {
        obj.action = Serializer.readEnum(parcel, Action::class.java)
        obj.actionParams = Serializer.read(parcel, ActionParams::class.java)
        obj.backgroundImg = Serializer.read(parcel, SimpleImageUrl::class.java)
        obj.bullets = Serializer.readArray(parcel, VpkBullet::class.java)
        obj.buttons = Serializer.readArray(parcel, Control::class.java)
        obj.icon = Serializer.read(parcel, PopupNotificationIcon::class.java)
        obj.text = parcel.readString()?.intern()
        obj.texts = Serializer.readArray(parcel, VpkText::class.java)
        obj.title = parcel.readString()?.intern()
    }

    /**
     * Nested objects and arrays are handed to Copier along with their class, while the enum action
     * and the immutable strings text and title are shared as they are. Always returns the new
     * instance from create().
     */
    override fun clone(source: SuperVpkData): SuperVpkData? {
        val dest = create()
        dest.action = source.action
        dest.actionParams = Copier.cloneObject(source.actionParams, ActionParams::class.java)
        dest.backgroundImg = Copier.cloneObject(source.backgroundImg, SimpleImageUrl::class.java)
        dest.bullets = Copier.cloneArray(source.bullets, VpkBullet::class.java)
        dest.buttons = Copier.cloneArray(source.buttons, Control::class.java)
        dest.icon = Copier.cloneObject(source.icon, PopupNotificationIcon::class.java)
        dest.text = source.text
        dest.texts = Copier.cloneArray(source.texts, VpkText::class.java)
        dest.title = source.title
        return dest
    }

    /**
     * Uses a multiplier of 31 from a seed of 1. Arrays use contentHashCode, which hashes elements
     * rather than array identity; this matches contentEquals in equals, so equal instances hash
     * equal. Nested objects contribute their own hashCode through Objects.hashCode, or 0 when
     * null.
     */
    override fun hashCode(obj: SuperVpkData): Int {
        var h = 1
        h = h * 31 + Objects.hashCode(obj.action)
        h = h * 31 + Objects.hashCode(obj.actionParams)
        h = h * 31 + Objects.hashCode(obj.backgroundImg)
        h = h * 31 + obj.bullets.contentHashCode()
        h = h * 31 + obj.buttons.contentHashCode()
        h = h * 31 + Objects.hashCode(obj.icon)
        h = h * 31 + Objects.hashCode(obj.text)
        h = h * 31 + obj.texts.contentHashCode()
        h = h * 31 + Objects.hashCode(obj.title)
        return h
    }

    /**
     * Checks the same nine fields as hashCode: nested objects through their own equals, and arrays
     * element by element.
     */
    override fun equals(obj1: SuperVpkData, obj2: SuperVpkData): Boolean {
        return (Objects.equals(obj1.action, obj2.action)
            && Objects.equals(obj1.actionParams, obj2.actionParams)
            && Objects.equals(obj1.backgroundImg, obj2.backgroundImg)
            && obj1.bullets.contentEquals(obj2.bullets)
            && obj1.buttons.contentEquals(obj2.buttons)
            && Objects.equals(obj1.icon, obj2.icon)
            && Objects.equals(obj1.text, obj2.text)
            && obj1.texts.contentEquals(obj2.texts)
            && Objects.equals(obj1.title, obj2.title))
    }

    /**
     * Arrays are printed element by element with contentToString, giving a bracketed list such as
     * [a, b] rather than an array identity string. Nested objects print through their own
     * toString.
     */
    override fun toString(obj: SuperVpkData): String {
        val sb = StringBuilder()
        sb.append("{ ")
        sb.append("_class_=ru.valvonex.models.SuperVpkData")
        sb.append(", action=").append(Objects.toString(obj.action))
        sb.append(", actionParams=").append(Objects.toString(obj.actionParams))
        sb.append(", backgroundImg=").append(Objects.toString(obj.backgroundImg))
        sb.append(", bullets=").append(obj.bullets.contentToString())
        sb.append(", buttons=").append(obj.buttons.contentToString())
        sb.append(", icon=").append(Objects.toString(obj.icon))
        sb.append(", text=").append(Objects.toString(obj.text))
        sb.append(", texts=").append(obj.texts.contentToString())
        sb.append(", title=").append(Objects.toString(obj.title))
        sb.append(" }")
        return sb.toString()
    }

    /**
     * Returns a fixed constant that does not depend on the object.
     */
    override fun getCurrentVersion(): Int {
        return 1082123712
    }
}
