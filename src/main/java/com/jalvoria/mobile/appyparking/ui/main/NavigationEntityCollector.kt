/*
 * Flow collector that passes each emitted NavParkingEntity to the activity's
 * justOpenNavigationToEntity, and the next item is handled only after that call returns.
 */
package com.jalvoria.mobile.appyparking.ui.main

import com.jalvoria.mobile.appyparking.ui.navigation.model.NavParkingEntity
import kotlinx.coroutines.flow.FlowCollector

internal class NavigationEntityCollector constructor(private val activity: MainActivity) : FlowCollector<NavParkingEntity> {
    override suspend fun emit(navigationOption: NavParkingEntity) {
        activity.justOpenNavigationToEntity(navigationOption)
    }
}
