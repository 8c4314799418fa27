/*
 * Maps ChargeConnectorStatus to and from a JSON integer for Gson. Writing emits the status number
 * the value holds. Reading takes an integer and passes it to ChargeConnectorStatus.fromStatusInt.
 */
package com.jalvoria.mobile.appyparking.network.converter

import com.jalvoria.mobile.appyparking.domain.model.parkingSession.ChargeConnectorStatus
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonPrimitive
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import java.lang.reflect.Type

object ChargeConnectorStatusConverter : JsonSerializer<ChargeConnectorStatus>,
  JsonDeserializer<ChargeConnectorStatus> {
  override fun serialize(
    src: ChargeConnectorStatus?,
    typeOfSrc: Type,
    context: JsonSerializationContext,
  ): JsonElement = JsonPrimitive(src?.status)

  /**
   * The integer goes straight to fromStatusInt, so whatever that lookup returns for a number it
   * does not know is what the parsed model receives.
   */
  override fun deserialize(
    json: JsonElement?,
    typeOfT: Type,
    context: JsonDeserializationContext,
  ): ChargeConnectorStatus? = json?.asInt?.let { ChargeConnectorStatus.fromStatusInt(it) }
}
