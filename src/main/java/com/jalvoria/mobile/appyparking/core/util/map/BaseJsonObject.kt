/*
 * Holds named JSON members in an insertion-ordered Gson LinkedTreeMap and exposes them as a
 * JsonElement subtype. Values come in through add or the typed addProperty overloads. Those
 * overloads wrap primitives in JsonPrimitive and store null as JsonNull, so get can tell an absent
 * member (it returns null) from an explicit JSON null. The entry and key views are live, so
 * changes made through them reach the stored members directly. Equality and hash code depend only
 * on the stored members.
 */
package com.jalvoria.mobile.appyparking.core.util.map

import com.google.gson.JsonElement
import com.google.gson.JsonNull
import com.google.gson.JsonObject
import com.google.gson.JsonPrimitive
import com.google.gson.internal.LinkedTreeMap

open class BaseJsonObject :  JsonElement() {

    private val members: LinkedTreeMap<String, JsonElement> = LinkedTreeMap<String, JsonElement>()

    /**
     * Builds a plain Gson JsonObject rather than a BaseJsonObject, adding each member in map order
     * with its own deepCopy.
     */
    override fun deepCopy(): JsonObject {
        val result = JsonObject()
        for ((key, value) in members) {
            result.add(key, value.deepCopy())
        }
        return result
    }

    fun add(property: String, value: JsonElement?) {
        // A null value is stored as JsonNull.INSTANCE, so has() still reports the key as present;
        // an existing key is overwritten in place.
        members[property] = value?:JsonNull.INSTANCE
    }

    fun remove(property: String): JsonElement? {
        return members.remove(property)
    }

    fun addProperty(property: String, value: String) {
        add(property, createJsonElement(value))
    }

    fun addProperty(property: String, value: Number) {
        add(property, createJsonElement(value))
    }

    fun addProperty(property: String, value: Boolean?) {
        add(property, createJsonElement(value))
    }

    fun addProperty(property: String, value: Char?) {
        add(property, createJsonElement(value))
    }

    /**
     * Maps null to JsonNull and wraps Boolean, Number, String or Char in a JsonPrimitive; any
     * other type throws IllegalArgumentException.
     */
    private fun createJsonElement(value: Any?): JsonElement {
        return if (value == null) JsonNull.INSTANCE
        else when (value) {
            is Boolean -> JsonPrimitive(value)
            is Number -> JsonPrimitive(value)
            is String -> JsonPrimitive(value)
            is Char -> JsonPrimitive(value)
            else -> throw IllegalArgumentException("unsupported value type: " + value?.javaClass)
        }
    }

    /**
     * Returns the backing map's own entry view, so removing an entry through it removes the
     * member.
     */
    fun entrySet(): MutableSet<MutableMap.MutableEntry<String, JsonElement>> {
        return members.entries
    }

    fun keySet(): MutableSet<String> {
        return members.keys
    }

    fun size(): Int {
        return members.size
    }

    fun has(memberName: String): Boolean {
        return members.containsKey(memberName)
    }

    /**
     * Returns the member with the specified name.
     *
     * @param memberName name of the member that is being requested.
     * @return the member matching the name. Null if no such member exists.
     */
    fun get(memberName: String): JsonElement? {
        return members[memberName]
    }


    override fun equals(other: Any?): Boolean {
        // Equal only to another BaseJsonObject whose member map holds equal key/value pairs; a
        // Gson JsonObject with the same content does not match.
        return other === this || (other is BaseJsonObject && other.members == this.members)
    }

    override fun hashCode(): Int {
        return members.hashCode()
    }
}
