/*
 * Reports the parking entities fetched for a map content update to analytics, along with the bay
 * and entity lists captured when the consumer was built.
 */
package com.jalvoria.mobile.appyparking.ui.main

import com.jalvoria.mobile.appyparking.analytics.AnalyticsEvent
import com.jalvoria.mobile.appyparking.analytics.ReportBaysData
import com.jalvoria.mobile.appyparking.ui.main.model.MapContent

import io.reactivex.rxjava3.functions.Consumer

internal class ReportBaysConsumer(
        private val nonVisibleBays: List<String>,
        private val visibleEntities: List<String>,
        private val model: MainViewModel,
) :
        Consumer<MapContent> {

    /**
     * Each emission adds one FetchedEntities action, and the two lists stay the same across
     * emissions.
     */
    override fun accept(content: MapContent) {
        val data = ReportBaysData(
                content.compositeParkingData.parkingEntities,
                nonVisibleBays,
                visibleEntities
        )
        model.analyticsService.addAction(AnalyticsEvent.FetchedEntities(data))
    }
}
