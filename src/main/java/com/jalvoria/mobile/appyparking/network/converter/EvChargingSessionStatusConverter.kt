/*
 * Maps EvChargingSessionStatus to and from a JSON integer for Gson. Writing emits the status
 * number the value holds. Reading takes an integer and resolves it through
 * EvChargingSessionStatus.fromStatus.
 */
package com.jalvoria.mobile.appyparking.network.converter

import com.jalvoria.mobile.appyparking.domain.model.parkingSession.EvChargingSessionStatus
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonPrimitive
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import java.lang.reflect.Type

object EvChargingSessionStatusConverter : JsonSerializer<EvChargingSessionStatus>, JsonDeserializer<EvChargingSessionStatus> {
  override fun serialize(
    src: EvChargingSessionStatus?,
    typeOfSrc: Type,
    context: JsonSerializationContext,
  ): JsonElement = JsonPrimitive(src?.status)

  /**
   * The integer is handed to fromStatus unchanged, so that function alone decides the result for a
   * status number no value matches.
   */
  override fun deserialize(
    json: JsonElement?,
    typeOfT: Type,
    context: JsonDeserializationContext,
  ): EvChargingSessionStatus? = json?.asInt?.let { EvChargingSessionStatus.fromStatus(it) }
}
