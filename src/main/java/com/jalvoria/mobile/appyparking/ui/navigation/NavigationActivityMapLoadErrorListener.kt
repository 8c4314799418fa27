/*
 * Logs each map loading failure as an error with the event's message, and takes no other action,
 * so the failure does not reach the user.
 */
package com.jalvoria.mobile.appyparking.ui.navigation

import com.mapbox.maps.extension.observable.eventdata.MapLoadingErrorEventData
import com.mapbox.maps.plugin.delegates.listeners.OnMapLoadErrorListener

import timber.log.Timber

/***
 * Implementation of OnMapLoadErrorListener that logs map load errors.
 */
private class NavigationActivityMapLoadErrorListener : OnMapLoadErrorListener {
    override fun onMapLoadError(eventData: MapLoadingErrorEventData) {
        Timber.e("Error loading map: ${eventData.message}")
    }
}
