/*
 * Returns true when at least one parking entity in the map content supports cashless; an empty
 * entity list gives false, because any returns false when there are no elements.
 */
package com.jalvoria.mobile.appyparking.ui.main

import com.jalvoria.mobile.appyparking.domain.model.CompositeParkingEntity
import com.jalvoria.mobile.appyparking.ui.main.model.MapContent
import com.jalvoria.mobile.appyparking.domain.model.capability.supportsCashless
import io.reactivex.rxjava3.functions.Function

internal object MainViewModelIsSmartCityVisible :
    Function<MapContent, Boolean> {

    override fun apply(content: MapContent): Boolean {

        val isVisible = content.compositeParkingData.parkingEntities.any(CompositeParkingEntity::supportsCashless)

        return isVisible
    }
}
