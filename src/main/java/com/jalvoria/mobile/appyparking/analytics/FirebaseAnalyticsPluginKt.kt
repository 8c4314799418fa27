/*
 * String helpers that fit names within Firebase length limits.
 */
package com.jalvoria.mobile.appyparking.analytics

import kotlin.math.max
import kotlin.math.min

import okhttp3.internal.trimSubstring

/**
 * Replaces spaces and shortens known segments, then keeps at most 23 characters; the special case
 * compares the unmodified string.
 */
fun String.trimPropertyName(): String = this
    .replace(" ", "_")
    .replace("NonVisible_OnStreet", "NV_OS")
    .replace("NonVisible_Carpark", "NV_C")
    .replace("Visible_Carpark", "V_C")
    .replace("Visible_OnStreet", "V_OS")
    .replace("google_play_service_version_code", "play_service_version")
    .let {
        if (this == "selectedWalkingDistanceMinutes") {
            return "selWalkDistMinutes"
        }
        it.trimSubstring(0, min(23, it.length).coerceAtLeast(0))
    }

/**
 * Keeps the last 40 minus prefix-length characters: a 50-character name with "v2_" loses its first
 * 13, giving 40.
 */
fun String.trimEventNameWithPrefix(prefix: String): String = this
    .replace(" ", "_").let { sanitizedEventName ->
        sanitizedEventName.substring(max(sanitizedEventName.length - 40 + prefix.length, 0)..sanitizedEventName.length - 1)
            .let { prefix + it }
    }
