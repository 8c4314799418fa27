/*
 * Gathers the region-event and country-holiday enqueuers so callers can start either sync through
 * one object.
 */
package com.jalvoria.mobile.appyparking.core.workers

class WorkerLauncher(
    private val syncRegionEventWorker: SyncRegionEventWorker.Enqueuer,
    private val syncCountryHolidayWorker: SyncCountryHolidayWorker.Enqueuer,
) {

    fun syncRegionEvents() {
        syncRegionEventWorker.enqueue()
    }

    fun syncCountryHolidays() {
        syncCountryHolidayWorker.enqueue()
    }
}
