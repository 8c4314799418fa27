/*
 * Converts a Mapbox GeoJSON Point to and from a JSON object with separate "lat" and "lng" number
 * fields. A null Point maps to JSON null, and JSON null maps back to a null Point.
 */
package com.jalvoria.mobile.appyparking.network.converter

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonNull
import com.google.gson.JsonObject
import com.google.gson.JsonPrimitive
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import com.mapbox.geojson.Point
import java.lang.reflect.Type

object PointConverter : JsonSerializer<Point>, JsonDeserializer<Point> {
  /**
   * Both directions share these key names, so renaming one changes the wire format for writing and
   * reading alike.
   */
  private const val KEY_LATITUDE = "lat"
  private const val KEY_LONGITUDE = "lng"

  /**
   * A point at longitude 10.0 and latitude 20.0 is written as {"lat": 20.0, "lng": 10.0}.
   */
  override fun serialize(src: Point?, typeOfSrc: Type, context: JsonSerializationContext): JsonElement =
    if (src == null) {
      JsonNull.INSTANCE
    } else {
      JsonObject().apply {
        add(KEY_LATITUDE, JsonPrimitive(src.latitude()))
        add(KEY_LONGITUDE, JsonPrimitive(src.longitude()))
      }
    }

  override fun deserialize(
    json: JsonElement?,
    typeOfT: Type,
    context: JsonDeserializationContext,
  ): Point? =
    if (json == null || json.isJsonNull) {
      null
    } else {
      // Point.fromLngLat takes longitude first, so the keys are read in the reverse of the order
      // serialize writes them. Both keys must be present and numeric, because a missing key gives
      // null from the lookup and asDouble on it then fails.
      Point.fromLngLat(
        json.asJsonObject[KEY_LONGITUDE].asDouble,
        json.asJsonObject[KEY_LATITUDE].asDouble,
      )
    }
}
