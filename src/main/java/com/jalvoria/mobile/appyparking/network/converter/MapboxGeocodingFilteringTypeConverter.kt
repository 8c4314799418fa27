/*
 * Converts MapboxGeocodingFilteringType to and from its id in JSON. Reading matches the JSON
 * string against the id of every enum constant.
 */
package com.jalvoria.mobile.appyparking.network.converter

import com.jalvoria.mobile.appyparking.domain.model.search.MapboxGeocodingFilteringType
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonPrimitive
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import java.lang.reflect.Type

object MapboxGeocodingFilteringTypeConverter : JsonSerializer<MapboxGeocodingFilteringType>, JsonDeserializer<MapboxGeocodingFilteringType> {

  override fun serialize(src: MapboxGeocodingFilteringType?, typeOfSrc: Type, context: JsonSerializationContext): JsonElement =
    JsonPrimitive(src?.id)

  override fun deserialize(json: JsonElement?, typeOfT: Type, context: JsonDeserializationContext): MapboxGeocodingFilteringType? {

    // On every call, groupBy builds a fresh map from each id to all constants sharing that id,
    // keeping declaration order within each list.
    val map = MapboxGeocodingFilteringType.values().groupBy { it.id }
    // Matching is exact string equality, so an unknown or differently cased value gives null. When
    // two constants share an id, firstOrNull returns the one declared first.
    return json?.asString?.let { map[it]?.firstOrNull() }
  }
}
