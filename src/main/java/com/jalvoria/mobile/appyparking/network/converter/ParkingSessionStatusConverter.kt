/*
 * Maps ParkingSessionStatus to and from a JSON integer for Gson. Writing emits the status number
 * the value holds. Reading resolves an integer through ParkingSessionStatus.fromStatus.
 */
package com.jalvoria.mobile.appyparking.network.converter

import com.jalvoria.mobile.appyparking.domain.model.parkingSession.ParkingSessionStatus
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonPrimitive
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import java.lang.reflect.Type

object ParkingSessionStatusConverter : JsonSerializer<ParkingSessionStatus>, JsonDeserializer<ParkingSessionStatus> {
  override fun serialize(
    src: ParkingSessionStatus?,
    typeOfSrc: Type,
    context: JsonSerializationContext,
  ): JsonElement = JsonPrimitive(src?.status)

  /**
   * The number is handed to fromStatus unchanged, so the result for a status number that no value
   * carries is whatever fromStatus returns.
   */
  override fun deserialize(
    json: JsonElement?,
    typeOfT: Type,
    context: JsonDeserializationContext,
  ): ParkingSessionStatus? = json?.asInt?.let { ParkingSessionStatus.fromStatus(it) }
}
