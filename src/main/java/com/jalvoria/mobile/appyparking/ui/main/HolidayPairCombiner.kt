/*
 * Pairs a time window with a country id, as an RxJava BiFunction combiner, so downstream code can
 * handle both as one value.
 */
package com.jalvoria.mobile.appyparking.ui.main

import com.jalvoria.mobile.appyparking.core.util.TimeWindow
import io.reactivex.rxjava3.functions.BiFunction
import kotlin.Pair

internal object HolidayPairCombiner : BiFunction<TimeWindow, String, Pair<TimeWindow, String>> {
    override fun apply(time: TimeWindow, countryId: String): Pair<TimeWindow, String> = Pair(time, countryId)
}
