/*
 * Holds one analytics session's id and recorded action names; toString renders the whole object as
 * JSON through Gson.
 */
package com.jalvoria.mobile.appyparking.analytics

import com.google.gson.Gson
import java.util.UUID

data class AnalyticsSession(
    val uuid: UUID,
    val sessionId: String? = null,
    val actions: MutableList<String> = mutableListOf()
) {
    override fun toString(): String {
        return Gson().toJson(this)
    }
}
