/*
 * Bridges the app's own Duration type and its JSON string form. Both directions delegate to
 * DurationParser, so writing and reading share one format kept in one place.
 */
package com.jalvoria.mobile.appyparking.network.converter

import com.jalvoria.mobile.appyparking.core.util.Duration
import com.jalvoria.mobile.appyparking.network.util.DurationParser
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonPrimitive
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import java.lang.reflect.Type

object DurationConverter : JsonSerializer<Duration>, JsonDeserializer<Duration> {
  /**
   * Both the string produced here and the handling of a null src come from
   * DurationParser.toString.
   */
  override fun serialize(
    src: Duration?,
    typeOfSrc: Type?,
    context: JsonSerializationContext?,
  ): JsonElement = JsonPrimitive(DurationParser.toString(src))

  /**
   * A missing element passes null to DurationParser.fromString, which decides what an absent or
   * unparseable string becomes.
   */
  override fun deserialize(
    json: JsonElement?,
    typeOfT: Type?,
    context: JsonDeserializationContext?,
  ): Duration? = DurationParser.fromString(json?.asString)
}
