/*
 * Converts Joda LocalTime to and from an ISO 8601 time string, with no date attached in either
 * direction.
 */
package com.jalvoria.mobile.appyparking.network.converter

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonPrimitive
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import java.lang.reflect.Type
import org.joda.time.LocalTime
import org.joda.time.format.ISODateTimeFormat

object LocalTimeConverter : JsonSerializer<LocalTime>, JsonDeserializer<LocalTime> {
  /**
   * Printing uses Joda's ISO time formatter, which always includes seconds and milliseconds, so
   * 10:30 goes out with those fields filled in as :00.000.
   */
  override fun serialize(
    src: LocalTime?,
    typeOfSrc: Type?,
    context: JsonSerializationContext?,
  ): JsonElement = JsonPrimitive(ISODateTimeFormat.time().print(src))

  /**
   * localTimeParser also accepts shorter forms, such as hours and minutes only, and yields a
   * LocalTime with no zone applied.
   */
  override fun deserialize(
    json: JsonElement?,
    typeOfT: Type?,
    context: JsonDeserializationContext?,
  ): LocalTime? = json?.asString?.let { ISODateTimeFormat.localTimeParser().parseLocalTime(it) }
}
