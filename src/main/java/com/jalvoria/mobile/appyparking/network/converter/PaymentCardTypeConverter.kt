/*
 * Maps PaymentCardType to and from an integer in JSON. Writing emits the type field the value
 * holds, and reading passes the integer to PaymentCardType.fromType.
 */
package com.jalvoria.mobile.appyparking.network.converter

import com.jalvoria.mobile.appyparking.domain.model.payment.PaymentCardType
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonPrimitive
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import java.lang.reflect.Type

object PaymentCardTypeConverter : JsonSerializer<PaymentCardType>,
  JsonDeserializer<PaymentCardType> {
  override fun serialize(
    src: PaymentCardType?,
    typeOfSrc: Type,
    context: JsonSerializationContext,
  ): JsonElement = JsonPrimitive(src?.type)

  /**
   * The integer is resolved only through fromType, so that function decides the result for a card
   * type number it does not recognise.
   */
  override fun deserialize(
    json: JsonElement?,
    typeOfT: Type,
    context: JsonDeserializationContext,
  ): PaymentCardType? = json?.asInt?.let { PaymentCardType.fromType(it) }
}
