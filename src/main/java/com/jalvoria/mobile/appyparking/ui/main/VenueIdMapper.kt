/*
 * Takes the venue id from the selected bay's parking entity, falls back to the selected zone's
 * parking zone, and returns an empty string when neither exists.
 */
package com.jalvoria.mobile.appyparking.ui.main

import com.jalvoria.mobile.appyparking.ui.main.MainViewModel.State
import io.reactivex.rxjava3.functions.Function

internal object VenueIdMapper : Function<State, String> {
    override fun apply(state: MainViewModel.State): String {
        return state.baySelection?.entity?.parkingEntity?.venueId
            ?: state.zoneSelection?.entity?.parkingZone?.venueId
            ?: ""
    }
}
