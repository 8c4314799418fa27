/*
 * Maps ParkingAllowed to and from its integer id in JSON. Writing emits the value's id, and
 * reading resolves the integer through ParkingAllowed.fromId.
 */
package com.jalvoria.mobile.appyparking.network.converter

import com.jalvoria.mobile.appyparking.domain.model.ParkingAllowed
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonPrimitive
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import java.lang.reflect.Type

object ParkingAllowedConverter : JsonSerializer<ParkingAllowed>, JsonDeserializer<ParkingAllowed> {
  override fun serialize(
    src: ParkingAllowed?,
    typeOfSrc: Type,
    context: JsonSerializationContext,
  ): JsonElement = JsonPrimitive(src?.id)

  /**
   * The integer is passed to fromId as is, so that function alone decides what an id without a
   * matching value becomes.
   */
  override fun deserialize(
    json: JsonElement?,
    typeOfT: Type,
    context: JsonDeserializationContext,
  ): ParkingAllowed? = json?.asInt?.let { ParkingAllowed.fromId(it) }
}
