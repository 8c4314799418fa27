/*
 * Gson adapter that writes a StreetParkingType as a JSON primitive holding its numeric id, and
 * reads it back with StreetParkingType.fromId. Both directions live in one object, so it can be
 * registered once for the type.
 */
package com.jalvoria.mobile.appyparking.network.converter

import com.jalvoria.mobile.appyparking.domain.model.StreetParkingType
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonPrimitive
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import java.lang.reflect.Type

object StreetParkingTypeConverter :
    JsonSerializer<StreetParkingType>,
    JsonDeserializer<StreetParkingType> {
    override fun serialize(
        src: StreetParkingType?,
        typeOfSrc: Type?,
        context: JsonSerializationContext?,
    ): JsonElement = JsonPrimitive(src?.id)

    /**
     * The element is read with asInt. A null element short-circuits to null without calling
     * fromString.
     */
    override fun deserialize(
        json: JsonElement?,
        typeOfT: Type?,
        context: JsonDeserializationContext?,
    ): StreetParkingType? = json?.asInt?.let { StreetParkingType.fromId(it) }
}
