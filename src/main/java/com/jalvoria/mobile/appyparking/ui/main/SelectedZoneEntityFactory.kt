/*
 * Creates SelectedZoneEntity objects with the factory's Context; each call starts a new
 * operating-hours request.
 */
package com.jalvoria.mobile.appyparking.ui.main

import android.content.Context

import com.jalvoria.mobile.appyparking.domain.model.CompositeZone

class SelectedZoneEntityFactory(val context: Context) {

    fun create(
        mainViewModel: MainViewModel,
        entity: CompositeZone
    ): SelectedZoneEntity {
        return SelectedZoneEntity(mainViewModel, context, entity)
    }
}
