/*
 * Combines the filter-changed flag, the filter params, the time window and the optional active
 * session. It drops the flag and returns the other three as a Triple.
 */
package com.jalvoria.mobile.appyparking.ui.main

import com.jalvoria.mobile.appyparking.core.util.FilterParams
import com.jalvoria.mobile.appyparking.core.util.TimeWindow
import com.jalvoria.mobile.appyparking.domain.model.parkingSession.ActiveParkingSession
import io.reactivex.rxjava3.functions.Function4
import java.util.Optional

internal object FilterTimeActiveSessionCombiner : Function4<Boolean, FilterParams, TimeWindow, Optional<ActiveParkingSession>, Triple<FilterParams, TimeWindow, Optional<ActiveParkingSession>>> {
    /**
     * anyFilterChanged is received as an input but takes no part in the result.
     */
    override fun apply(
        anyFilterChanged: Boolean,
        filterParams: FilterParams,
        timeWindow: TimeWindow,
        activeSession: Optional<ActiveParkingSession>
    ) = Triple(filterParams, timeWindow, activeSession)
}
