/*
 * Pairs a venue id with a time window in that order, the reverse of HolidayPairCombiner's
 * ordering, as an RxJava BiFunction.
 */
package com.jalvoria.mobile.appyparking.ui.main

import com.jalvoria.mobile.appyparking.core.util.TimeWindow
import io.reactivex.rxjava3.functions.BiFunction
import kotlin.Pair

internal object VenueEventPairCombiner : BiFunction<String, TimeWindow, Pair<String, TimeWindow>> {
    override fun apply(venueId: String, timeWindow: TimeWindow): Pair<String, TimeWindow> = Pair(venueId, timeWindow)
}
