/*
 * Converts Joda LocalDate to and from an ISO 8601 date string, with no time or zone part in either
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
import org.joda.time.LocalDate
import org.joda.time.format.ISODateTimeFormat

object LocalDateConverter : JsonSerializer<LocalDate>, JsonDeserializer<LocalDate> {
  /**
   * ISODateTimeFormat.date prints year, month and day in the yyyy-MM-dd layout.
   */
  override fun serialize(
    src: LocalDate?,
    typeOfSrc: Type?,
    context: JsonSerializationContext?,
  ): JsonElement = JsonPrimitive(ISODateTimeFormat.date().print(src))

  /**
   * localDateParser reads an ISO date into a LocalDate without applying any zone. Text it cannot
   * parse makes Joda throw IllegalArgumentException.
   */
  override fun deserialize(
    json: JsonElement?,
    typeOfT: Type?,
    context: JsonDeserializationContext?,
  ): LocalDate? = json?.asString?.let { ISODateTimeFormat.localDateParser().parseLocalDate(it) }
}
