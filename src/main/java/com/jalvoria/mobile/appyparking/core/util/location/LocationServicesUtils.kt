package com.jalvoria.mobile.appyparking.core.util.location

import android.content.Context
import android.location.LocationManager
import androidx.core.content.getSystemService
import androidx.core.location.LocationManagerCompat

object LocationServicesUtils {

    /**
     * Whether the device's location services are switched on (not whether this app may use them).
     * No location manager counts as off.
     */
    fun isLocationEnabled(context: Context): Boolean =
        context.getSystemService<LocationManager>()?.let(LocationManagerCompat::isLocationEnabled) ?: false
}
