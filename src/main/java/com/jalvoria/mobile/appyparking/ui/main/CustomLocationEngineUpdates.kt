/*
 * Receiver for the locations that CustomLocationEngineCallback forwards.
 */
package com.jalvoria.mobile.appyparking.ui.main

import android.location.Location

interface CustomLocationEngineUpdates {
    fun updateLocation(location: Location)
}
