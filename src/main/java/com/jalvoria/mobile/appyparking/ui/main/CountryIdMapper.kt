/*
 * Takes the country id from the selected bay's authority, falls back to the selected zone's
 * authority, and returns an empty string when neither has one.
 */
package com.jalvoria.mobile.appyparking.ui.main

import com.jalvoria.mobile.appyparking.ui.main.MainViewModel.State
import io.reactivex.rxjava3.functions.Function

internal object CountryIdMapper : Function<State, String> {
    override fun apply(state: MainViewModel.State): String {
        return state.baySelection?.entity?.authority?.countryId
            ?: state.zoneSelection?.entity?.authority?.countryId
            ?: ""
    }
}
