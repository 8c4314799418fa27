/*
 * Builds display titles for parking zones. It prefixes the localized zone label when the name
 * lacks it and appends a non-empty authority name after a comma.
 */
package com.jalvoria.mobile.appyparking.ui.main

import android.content.Context
import com.jalvoria.mobile.appyparking.R
import com.jalvoria.mobile.appyparking.domain.model.CompositeZone

object ZoneUtils {
    fun buildZoneTitle(compositeZone: CompositeZone, context: Context): String {
        val sb = StringBuilder()
        val zone = checkZoneName(compositeZone.parkingZone.name, context)
        sb.append(zone)

        // The authority is appended only when it is present and not empty. A null or blank-free
        // empty name leaves just the zone part.
        compositeZone.authority?.name?.takeIf { it.isNotEmpty() }?.let {
            sb.append(", $it")
        }
        return sb.toString()
    }

    // prefixes the zone label unless the name already contains it
    fun checkZoneName(name: String, context: Context): String {
        val zoneLabel = context.getString(R.string.zone_label)
        // The match ignores case, so if the label were "Zone", the name "ZONE 5" would be returned
        // unchanged and "5" would become "Zone 5".
        if (!name.contains(zoneLabel, true)) {
            return zoneLabel + " " + name
        }
        return name
    }
}
