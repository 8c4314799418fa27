/*
 * Groups a cheapest and a nearest parking result with filter parameters, a time window and an
 * optional viewport update.
 */
package com.jalvoria.mobile.appyparking.ui.main.model

import com.jalvoria.mobile.appyparking.core.util.FilterParams
import com.jalvoria.mobile.appyparking.core.util.TimeWindow
import com.jalvoria.mobile.appyparking.core.util.ViewportUpdate
import com.jalvoria.mobile.appyparking.domain.model.CompositeParkingEntity

data class ParkingSuggestionsPayload(
    val cheapest: CompositeParkingEntity,
    val nearest: CompositeParkingEntity,
    val filterParams: FilterParams,
    val timeWindow: TimeWindow,
    /**
     * The viewport update associated with these suggestions, if any.
     */
    val lastViewportUpdate: ViewportUpdate?
)
