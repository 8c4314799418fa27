/*
 * Gson adapter that turns a SessionSourceSystem into a JSON primitive holding its system value,
 * and turns such a value back through SessionSourceSystem.fromString. Both directions live in one
 * object, so it can be registered once for the type.
 */
package com.jalvoria.mobile.appyparking.network.converter

import com.jalvoria.mobile.appyparking.domain.model.parkingSession.SessionSourceSystem
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonPrimitive
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import java.lang.reflect.Type

object SessionSourceSystemConverter :
    JsonSerializer<SessionSourceSystem>,
    JsonDeserializer<SessionSourceSystem> {
    /**
     * Only the system value is written. The type and context arguments are not used.
     */
    override fun serialize(
        src: SessionSourceSystem?,
        typeOfSrc: Type?,
        context: JsonSerializationContext?,
    ): JsonElement = JsonPrimitive(src?.system)

    /**
     * A null element short-circuits to null without calling fromString.
     */
    override fun deserialize(
        json: JsonElement?,
        typeOfT: Type?,
        context: JsonDeserializationContext?,
    ): SessionSourceSystem? = json?.asString?.let { SessionSourceSystem.fromString(it) }
}
