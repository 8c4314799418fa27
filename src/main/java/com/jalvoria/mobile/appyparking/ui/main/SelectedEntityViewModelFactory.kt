/*
 * Builds SelectedBayEntity objects, supplying the Context held by the factory so callers pass only
 * per-selection data. isSelectedFromList defaults to false, and each call starts a new
 * operating-hours request.
 */
package com.jalvoria.mobile.appyparking.ui.main

import android.content.Context

import com.jalvoria.mobile.appyparking.core.util.FilterParams
import com.jalvoria.mobile.appyparking.core.util.TimeWindow
import com.jalvoria.mobile.appyparking.domain.model.CompositeParkingEntity

class SelectedEntityViewModelFactory(val context: Context) {
    fun create(
        mainViewModel: MainViewModel,
        entity: CompositeParkingEntity,
        filters: FilterParams,
        timeWindow: TimeWindow,
        isSelectedFromList: Boolean = false
    ): SelectedBayEntity {
        return SelectedBayEntity(mainViewModel, context, entity, filters, timeWindow, isSelectedFromList)
    }
}
