/*
 * Converts java.util.Currency to and from its ISO 4217 code string, so "EUR" in JSON becomes the
 * EUR Currency instance and writes back as "EUR".
 */
package com.jalvoria.mobile.appyparking.network.converter

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonPrimitive
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import java.lang.reflect.Type
import java.util.Currency

object CurrencyTypeConverter : JsonSerializer<Currency>, JsonDeserializer<Currency> {
  override fun serialize(
    src: Currency?,
    typeOfSrc: Type?,
    context: JsonSerializationContext?,
  ): JsonElement = JsonPrimitive(src?.currencyCode)

  /**
   * Currency.getInstance accepts only codes it knows, so an unknown code makes it throw
   * IllegalArgumentException instead of returning null.
   */
  override fun deserialize(
    json: JsonElement?,
    typeOfT: Type?,
    context: JsonDeserializationContext?,
  ): Currency = Currency.getInstance(json?.asString)
}
