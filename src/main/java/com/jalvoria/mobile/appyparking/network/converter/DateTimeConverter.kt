/*
 * Reads and writes Joda DateTime values as ISO 8601 strings, printing the full date, the time with
 * milliseconds, and the offset.
 */
package com.jalvoria.mobile.appyparking.network.converter

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonPrimitive
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import java.lang.reflect.Type
import org.joda.time.DateTime
import org.joda.time.format.ISODateTimeFormat

object DateTimeConverter : JsonSerializer<DateTime>, JsonDeserializer<DateTime> {
  override fun serialize(
    src: DateTime?,
    typeOfSrc: Type?,
    context: JsonSerializationContext?,
  ): JsonElement = JsonPrimitive(ISODateTimeFormat.dateTime().print(src))

  /**
   * withOffsetParsed keeps the offset found in the text as the zone of the result, so a value sent
   * with +02:00 stays at +02:00 instead of being shifted into the device's default zone.
   */
  override fun deserialize(
    json: JsonElement?,
    typeOfT: Type?,
    context: JsonDeserializationContext?,
  ): DateTime? =
    json?.asString?.let { ISODateTimeFormat.dateTimeParser().withOffsetParsed().parseDateTime(it) }
}
