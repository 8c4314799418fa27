/*
 * Maps MapEntityType to and from its integer id in JSON, using the type's own id property when
 * writing and its fromId lookup when reading.
 */
package com.jalvoria.mobile.appyparking.network.converter

import com.jalvoria.mobile.appyparking.domain.model.MapEntityType
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonPrimitive
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import java.lang.reflect.Type

object MapEntityTypeConverter : JsonSerializer<MapEntityType>, JsonDeserializer<MapEntityType> {
  override fun serialize(src: MapEntityType?, typeOfSrc: Type, context: JsonSerializationContext): JsonElement =
    JsonPrimitive(src?.id)

  /**
   * The integer is resolved through MapEntityType.fromId, and that function alone decides the
   * result for an id with no matching type.
   */
  override fun deserialize(json: JsonElement?, typeOfT: Type, context: JsonDeserializationContext): MapEntityType? =
    json?.asInt?.let { MapEntityType.fromId(it) }
}
