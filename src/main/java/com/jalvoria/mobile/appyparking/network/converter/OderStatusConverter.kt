/*
 * Maps OrderStatus to and from its integer id in JSON. Writing emits the id the status holds, and
 * reading passes the integer to OrderStatus.fromId.
 */
package com.jalvoria.mobile.appyparking.network.converter

import com.jalvoria.mobile.appyparking.domain.model.payment.OrderStatus
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonPrimitive
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import java.lang.reflect.Type

object OderStatusConverter : JsonSerializer<OrderStatus>, JsonDeserializer<OrderStatus> {
  override fun serialize(
    src: OrderStatus?,
    typeOfSrc: Type,
    context: JsonSerializationContext,
  ): JsonElement = JsonPrimitive(src?.id)

  /**
   * The integer reaches fromId unchanged, so an id the server adds later gets whatever that lookup
   * returns for unknown values.
   */
  override fun deserialize(
    json: JsonElement?,
    typeOfT: Type,
    context: JsonDeserializationContext,
  ): OrderStatus? = json?.asInt?.let { OrderStatus.fromId(it) }
}
