/*
 * Converts a status to and from JSON with Gson for Subscription24hStatusStorage.
 */
package com.jalvoria.mobile.appyparking.core.billing

import com.google.gson.Gson
import com.google.gson.JsonSyntaxException

class Subscription24hStatusStorageMapper(private val gson: Gson) : Subscription24hStatusStorage.Mapper {
    override fun itemToJsonString(item: Subscription24hStatusProvider.Status): String = gson.toJson(item)

    /**
     * Only malformed JSON is caught and turned into null; any other Gson exception reaches the
     * caller.
     */
    override fun jsonStringToItem(json: String): Subscription24hStatusProvider.Status? {
        return try {
            gson.fromJson(json, Subscription24hStatusProvider.Status::class.java)
        } catch (e: JsonSyntaxException) {
            null
        }
    }

}
