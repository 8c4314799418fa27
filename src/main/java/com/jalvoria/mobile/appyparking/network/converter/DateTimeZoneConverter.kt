/*
 * Writes a Joda DateTimeZone as its ID string and reads an ID back into a zone, treating an absent
 * or empty string as no zone.
 */
package com.jalvoria.mobile.appyparking.network.converter

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonPrimitive
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import java.lang.reflect.Type
import org.joda.time.DateTimeZone

object DateTimeZoneConverter : JsonSerializer<DateTimeZone>, JsonDeserializer<DateTimeZone> {
  override fun serialize(
    src: DateTimeZone?,
    typeOfSrc: Type?,
    context: JsonSerializationContext?
  ): JsonElement = JsonPrimitive(src?.id)

  override fun deserialize(
    json: JsonElement?,
    typeOfT: Type?,
    context: JsonDeserializationContext?
  ): DateTimeZone? {
    // Both a null and an empty string give null without reaching DateTimeZone.forID.
    return if (json?.asString != null && json.asString.isNotEmpty()) {
      // Surrounding whitespace is trimmed before the lookup, so " UTC " resolves the same as
      // "UTC". forID throws IllegalArgumentException for IDs that Joda does not know.
      DateTimeZone.forID(json.asString.trim())
    } else {
      null
    }
  }
}
