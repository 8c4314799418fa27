/*
 * Converts PaywallFeatureId values to and from Gson JSON: serialize writes the value's id as a
 * JSON primitive, and deserialize reads the element's string and looks it up through
 * PaywallFeatureId.findById.
 */
package com.jalvoria.mobile.appyparking.core.billing.feature

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonPrimitive
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import java.lang.reflect.Type

/**
 * Writes a [PaywallFeatureId] as its id and reads it back by that id.
 */
object PaywallFeatureIdConverter : JsonSerializer<PaywallFeatureId>, JsonDeserializer<PaywallFeatureId?> {
    override fun serialize(
        src: PaywallFeatureId?,
        typeOfSrc: Type?,
        context: JsonSerializationContext?
    ): JsonElement {
        return JsonPrimitive(src?.id)
    }

    override fun deserialize(
        json: JsonElement?,
        typeOfT: Type?,
        context: JsonDeserializationContext?
    ): PaywallFeatureId? {
        // A null element returns null without a lookup; otherwise whatever findById returns for
        // the string, including any null, is passed back unchanged.
        return json?.asString?.let { PaywallFeatureId.findById(it) }
    }
}
