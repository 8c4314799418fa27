/*
 * Maps OnStreetParkingType to and from its integer id in JSON. Writing emits the type's id, and
 * reading resolves the integer through OnStreetParkingType.findById.
 */
package com.jalvoria.mobile.appyparking.network.converter

import com.jalvoria.mobile.appyparking.domain.model.OnStreetParkingType
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonPrimitive
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import java.lang.reflect.Type

object OnStreetParkingTypeConverter : JsonSerializer<OnStreetParkingType>,
  JsonDeserializer<OnStreetParkingType> {
  override fun serialize(src: OnStreetParkingType?, typeOfSrc: Type, context: JsonSerializationContext): JsonElement =
    JsonPrimitive(src?.id)

  /**
   * Lookup goes through findById rather than fromId. Any id that findById cannot match yields
   * whatever findById returns for it.
   */
  override fun deserialize(
    json: JsonElement?,
    typeOfT: Type,
    context: JsonDeserializationContext,
  ): OnStreetParkingType? = json?.asInt?.let { OnStreetParkingType.findById(it) }
}
