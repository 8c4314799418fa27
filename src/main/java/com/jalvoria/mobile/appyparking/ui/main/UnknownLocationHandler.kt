/*
 * Consumer for (Int, Long) pairs that ignores the pair's values. It runs the supplied
 * unknown-location action and then records a debug analytics event that names the settings check.
 */
package com.jalvoria.mobile.appyparking.ui.main

import com.jalvoria.mobile.appyparking.analytics.AnalyticsEvent

import io.reactivex.rxjava3.functions.Consumer

import kotlin.Pair

class UnknownLocationHandler<T>(
    private val unknownLocationAction: () -> kotlin.Unit,
    private val activity: MainActivity
) :
    Consumer<Pair<Int, Long>> {
    override fun accept(it: Pair<Int, Long>) {
        // The action runs before the analytics event is recorded.
        unknownLocationAction.invoke()
        activity.analyticsService.addAction(
            AnalyticsEvent.DebugEvent(
                mapOf(
                    "method" to "ensureLocationSettingsSatisfied",
                    "reason" to "Unknown Location State.. waited 2s and will continue regardless"
                )
            )
        )
    }
}
